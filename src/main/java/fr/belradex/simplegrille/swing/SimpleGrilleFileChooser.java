package fr.belradex.simplegrille.swing;

import javax.swing.JFileChooser;

import net.ixsavex.util.display.FileFilters;

/**
 * File chooser of the program. Type 1 shows .dsms files; any other type has no filter. A null
 * directory means the default one.
 */
public class SimpleGrilleFileChooser extends JFileChooser {

    public SimpleGrilleFileChooser(String title, short type, String currentDirectory) {
        super(currentDirectory);
        setDialogTitle(title);
        if (type == 1) {
            addChoosableFileFilter(FileFilters.DSMS_FILE);
            setFileView(FileFilters.FILE_VIEW);
        }
    }

}
