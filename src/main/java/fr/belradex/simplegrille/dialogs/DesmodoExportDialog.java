/*
 * Dialog that merges several grid files into one compiled XML file. The user builds an ordered
 * list of input files, picks an output path, and presses export. Export builds an atlas from each
 * listed file in list order and then writes them all through SimpleGrilleXMLWriter as UTF-8. The
 * shared conf supplies the localized texts and the last directory, which addFile updates. The
 * dialog closes only when export succeeds.
 */
package fr.belradex.simplegrille.dialogs;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.tools.BuildUtils;
import net.ixsavex.simplegrille.xml.SimpleGrilleXMLWriter;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.PathLabelledLine;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

/**
 * Compiles several .dsms files into one simple-grille-compil file. It needs no session.
 */
public class DesmodoExportDialog extends GridBagLayoutDialog {

    private SimpleGrilleConf conf;
    /**
     * The list order is the order in which export reads the files and passes them to the writer.
     */
    private DefaultListModel<File> fileListModel = new DefaultListModel<File>();
    private JList<File> fileList = new JList<File>(fileListModel);
    private JTextField outputTextField;

    /**
     * The widgets are added top to bottom in call order, and showWithMemory comes last so every
     * listener is in place before the dialog shows.
     */
    public DesmodoExportDialog(Frame frame, SimpleGrilleConf conf) {
        super(frame, conf.localize("command_desmodoexport"));
        this.conf = conf;
        getGridBagLayoutBuilder().addLabel(conf.localize("label_files"), DisplaySwingUtils.getSimpleRemainderConstraints(GridBagConstraints.WEST));
        getGridBagLayoutBuilder().addScrollComponent(fileList, 1.0, new Dimension(350, 150));
        JButton addButton = DisplaySwingUtils.createButton(conf.localize("button_add"), true);
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                addFile();
            }
        });
        JButton removeButton = DisplaySwingUtils.createButton(conf.localize("button_remove"), true);
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // The selection is copied into a list first, so removing elements in the loop does
                // not disturb it.
                List<File> selection = fileList.getSelectedValuesList();
                for (File file : selection) {
                    fileListModel.removeElement(file);
                }
            }
        });
        getGridBagLayoutBuilder().addButtonPanel(new JButton[]{addButton, removeButton});
        PathLabelledLine outputLine = DialogUtils.addPathLabelledLine(getGridBagLayoutBuilder(), conf.localize("label_outputfile"), "");
        outputTextField = outputLine.getJTextField();
        outputLine.getBrowseButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                browseOutput();
            }
        });
        // After a failed export the dialog stays open with its contents, so the user can correct
        // the input and try again.
        JButton exportButton = DialogUtils.addActionAndCloseButtonPanel(this, "button_export", true);
        exportButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                if (export()) {
                    dispose(true);
                }
            }
        });
        showWithMemory();
    }

    private void addFile() {
        // Type 1 shows .dsms files, and the chooser opens in the directory last remembered in
        // conf.
        SimpleGrilleFileChooser fileChooser = new SimpleGrilleFileChooser(conf.localize("button_add"), (short) 1, conf.getCurrentDirectory());
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // The directory is remembered even when the file is already listed, and it is shared
            // with the other choosers that read conf.
            conf.setCurrentDirectory(file.getParent());
            // File equality compares path names, so one file reached through two different paths
            // can appear twice.
            if (!fileListModel.contains(file)) {
                fileListModel.addElement(file);
            }
        }
    }

    /**
     * The output file is left to the user, extension included.
     */
    private void browseOutput() {
        // Type 0 adds no filter, and choosing an output file does not change the remembered
        // directory.
        SimpleGrilleFileChooser fileChooser = new SimpleGrilleFileChooser(conf.localize("label_outputfile"), (short) 0, conf.getCurrentDirectory());
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The path is used exactly as chosen; no extension is added.
            outputTextField.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * Reads every listed file, then writes them all; the first error is shown and stops the export.
     */
    private boolean export() {
        String output = outputTextField.getText().trim();
        // Both an input file and an output path are required; the path is only trimmed, not
        // checked.
        if ((fileListModel.isEmpty()) || (output.length() == 0)) {
            JOptionPane.showMessageDialog(this, conf.localize("error_desmodoexport_incomplete"), conf.localize("command_desmodoexport"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        List<SimpleAtlas> atlasList = new ArrayList<SimpleAtlas>();
        // Every input is read before the output is opened, so a bad input file leaves any existing
        // output file untouched.
        for (int i = 0; i < fileListModel.size(); i++) {
            File file = fileListModel.get(i);
            try {
                atlasList.add(BuildUtils.buildFromFile(file));
            } catch (Exception e) {
                // The message shows the failing file's path above the exception's message.
                JOptionPane.showMessageDialog(this, file.getPath() + "\n" + e.getMessage(), conf.localize("error_file"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        try {
            // FileOutputStream creates the file or truncates an existing one.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output), "UTF-8"));
            SimpleGrilleXMLWriter writer = new SimpleGrilleXMLWriter();
            writer.setAppendable(bw);
            // An indent length of 0 is set before anything is written.
            writer.setIndentLength(0);
            writer.appendXMLDeclaration();
            writer.appendSimpleGrilleCompil(atlasList, null);
            // Closing the writer flushes what the BufferedWriter still holds into the file.
            bw.close();
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(this, ioe.getMessage(), conf.localize("error_file"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

}
