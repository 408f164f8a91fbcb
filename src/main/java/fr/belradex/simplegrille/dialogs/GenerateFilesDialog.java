/*
 * Dialog that writes one blank grid file per prefix typed by the user, each named after its prefix
 * with a .dsms extension, into a chosen directory. It takes the session's atlas when it is built.
 * The generate button writes the files one after another and closes the dialog only if all were
 * written. The directory field starts at the folder of the session file.
 */
package fr.belradex.simplegrille.dialogs;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
import fr.belradex.simplegrille.session.Session;
import fr.belradex.simplegrille.swing.SimpleGrilleFileChooser;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.xml.SimpleGrilleXMLWriter;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.PathLabelledLine;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

/**
 * Writes blank copies of the open grid, one <prefix>.dsms per line of the prefix area, in the
 * chosen directory: same structure, libelles and ui-pattern, no fils.
 */
public class GenerateFilesDialog extends GridBagLayoutDialog {

    private SimpleGrilleConf conf;
    private SimpleAtlas simpleAtlas;
    private JTextArea prefixesTextArea;
    private JTextField directoryTextField;

    /**
     * The default directory is the parent of the session file's absolute path, so it works even
     * when the session was opened with a relative path.
     */
    public GenerateFilesDialog(Frame frame, Session session, SimpleGrilleConf conf) {
        super(frame, conf.localize("command_generatefiles"));
        this.conf = conf;
        // The atlas is taken once here and used for every file that generateFiles writes.
        this.simpleAtlas = session.getSimpleAtlas();
        getGridBagLayoutBuilder().addLabel(conf.localize("label_prefixes"), DisplaySwingUtils.getSimpleRemainderConstraints(GridBagConstraints.WEST));
        prefixesTextArea = new JTextArea(8, 20);
        getGridBagLayoutBuilder().addScrollComponent(prefixesTextArea, 1.0, new Dimension(300, 150));
        PathLabelledLine directoryLine = DialogUtils.addPathLabelledLine(getGridBagLayoutBuilder(), conf.localize("label_directory"), session.getSessionFile().getAbsoluteFile().getParent());
        directoryTextField = directoryLine.getJTextField();
        directoryLine.getBrowseButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                browseDirectory();
            }
        });
        JButton generateButton = DisplaySwingUtils.createButton(conf.localize("button_generate"), true);
        generateButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                if (generateFiles()) {
                    dispose(true);
                }
            }
        });
        // The close button is labelled from the key button_close.
        JButton cancelButton = createLocalizedCancelButton("button_close", true);
        getGridBagLayoutBuilder().addButtonPanel(new JButton[]{generateButton, cancelButton});
        showWithMemory();
    }

    private void browseDirectory() {
        // The chooser opens at whatever the directory field holds; type 0 adds no file filter.
        SimpleGrilleFileChooser fileChooser = new SimpleGrilleFileChooser(conf.localize("label_directory"), (short) 0, directoryTextField.getText());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            directoryTextField.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * Stops at the first write error, which is shown; returns true when every file was written.
     */
    private boolean generateFiles() {
        // The directory is neither checked nor created, so a missing one fails at the first file;
        // a relative path resolves against the working directory.
        File directory = new File(directoryTextField.getText().trim());
        // Lines are split on newline and each is trimmed, which also drops a trailing carriage
        // return. For example, a, an empty line, then a padded b gives a.dsms and b.dsms.
        String[] lines = prefixesTextArea.getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String prefix = lines[i].trim();
            if (prefix.length() == 0) {
                continue;
            }
            // An existing file of that name is overwritten, and a prefix given twice writes the
            // same file twice.
            File file = new File(directory, prefix + ".dsms");
            try {
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                SimpleGrilleXMLWriter writer = new SimpleGrilleXMLWriter();
                writer.setAppendable(bw);
                writer.setIndentLength(0);
                writer.appendXMLDeclaration();
                // The trimmed prefix is passed along with the atlas for each file.
                writer.appendSimpleGrille(prefix, simpleAtlas);
                bw.close();
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(this, ioe.getMessage(), conf.localize("error_file"), JOptionPane.ERROR_MESSAGE);
                // Files written before the error stay on disk.
                return false;
            }
        }
        return true;
    }

}
