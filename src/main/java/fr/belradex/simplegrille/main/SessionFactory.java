/*
 * Opens and saves sessions on behalf of MainFrame. Saving writes the current session's atlas as
 * UTF-8 XML, first asking for a file when the session has none or when "save as" is requested,
 * then clears the unsaved flag and refreshes the title. Opening first lets MainFrame offer to save
 * pending changes, then shows a file chooser and builds a session from the chosen file,
 * remembering its directory for the next chooser.
 */
package fr.belradex.simplegrille.main;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
import fr.belradex.simplegrille.swing.SimpleGrilleFileChooser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.ixsavex.simplegrille.xml.SimpleGrilleXMLWriter;

public class SessionFactory {

    private MainFrame mainFrame;

    public SessionFactory(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * Returns true only after the file has been written. It returns false when the chooser is
     * cancelled or writing fails, in which case an error dialog is shown. A current session must
     * exist.
     */
    boolean saveCurrentSession(boolean saveAs) {
        SimpleGrilleSession session = mainFrame.getCurrentSession();
        SimpleGrilleConf conf = mainFrame.getSimpleGrilleConf();
        File outputFile = session.getSessionFile();
        if ((outputFile == null) || (saveAs)) {
            SimpleGrilleFileChooser fileChooser = new SimpleGrilleFileChooser(conf.localize("command_saveas"), (short) 1, null);
            if (fileChooser.showSaveDialog(mainFrame) != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            outputFile = fileChooser.getSelectedFile();
            String filename = outputFile.getName();
            // A name such as "grille" becomes "grille.dsms" in the same directory, and
            // "grille.dsms" is kept; the test is case-sensitive, so "grille.DSMS" becomes
            // "grille.DSMS.dsms".
            if (!filename.endsWith(".dsms")) {
                filename = filename + ".dsms";
                outputFile = new File(outputFile.getParent(), filename);
            }
            session.setSessionFile(outputFile);
        }
        // Lets the input panel update the atlas before it is serialized.
        mainFrame.updateAtlas();
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"));
            try {
                SimpleGrilleXMLWriter writer = new SimpleGrilleXMLWriter();
                writer.setAppendable(bw);
                writer.setIndentLength(0);
                writer.appendXMLDeclaration();
                writer.appendSimpleGrille(session.getSimpleAtlas());
            } finally {
                bw.close();
            }
            session.setSessionFile(outputFile);
            session.setUnsavedChange(false);
            mainFrame.updateTitle();
            return true;
        } catch (IOException ioe) {
            String message = ioe.getMessage();
            JOptionPane.showMessageDialog(mainFrame, message, conf.localize("error_file"), JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    public SimpleGrilleSession openSessionFromFileChooser() {
        SimpleGrilleConf conf = mainFrame.getSimpleGrilleConf();
        // Stops before the chooser appears when the user cancels the save prompt for the current
        // session.
        if (!mainFrame.checkCloseOperation()) {
            return null;
        }
        SimpleGrilleFileChooser fileChooser = new SimpleGrilleFileChooser(conf.localize("command_open"), (short) 1, conf.getCurrentDirectory());
        int returnVal = fileChooser.showOpenDialog(mainFrame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            SimpleGrilleSession session = openSessionFromFile(fileChooser.getSelectedFile());
            // A file that fails to load is reported with its path, and null is returned, so
            // MainFrame keeps its current session.
            if (session == null) {
                JOptionPane.showMessageDialog(mainFrame, fileChooser.getSelectedFile().getPath(), conf.localize("error_file"), JOptionPane.ERROR_MESSAGE);
            }
            return session;
        }
        return null;

    }

    public SimpleGrilleSession openSessionFromFile(File file) {
        SimpleGrilleConf conf = mainFrame.getSimpleGrilleConf();
        // The directory is remembered before parsing, so the next open chooser starts there even
        // when this file fails to load.
        conf.setCurrentDirectory(file.getParent());
        try {
            return SimpleGrilleSession.buildFromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
