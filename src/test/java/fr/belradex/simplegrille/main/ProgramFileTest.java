/*
 * Exercises saving, save-as, opening and exiting through the real main window. Each test starts
 * the program on a fresh copy of the sample grid and reads the saved file back with BuildUtils, so
 * the checks see what was written to disk. Edits are typed into the per-row text areas of the
 * forms, and the title gains a trailing asterisk until a save clears it. Commands that raise a
 * modal prompt or file chooser are clicked with clickLater, which leaves the test thread free to
 * close them with answer and choose. The exit test swaps in a security manager that records the
 * status given to System.exit and throws instead of stopping the JVM.
 */
package fr.belradex.simplegrille.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.simplegrille.panels.SaisieContextePanel;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleDescripteurFils;
import net.ixsavex.simplegrille.tools.BuildUtils;

import org.junit.jupiter.api.Test;

class ProgramFileTest extends ProgramWindowTest {

    /**
     * Status recorded by the exit test's security manager. It is static because the anonymous
     * manager writes it, and it stays null until an exit is attempted, so the test resets it
     * between its two exits.
     */
    private static Integer exitStatus;

    /**
     * The fr text area of row n (0-based) of form i, in the order of the cards.
     */
    private static JTextArea area(MainFrame mainFrame, int i, int n) {
        // Areas come in pairs per row with fr first, so row 1 maps to index 2 and index 3, its
        // second-language area, is skipped.
        return all(all(mainFrame, SaisieContextePanel.class).get(i), JTextArea.class).get(2 * n);
    }

    private static int filsCount(File file) throws Exception {
        // Counts by reloading the file from disk, so the number reflects what was saved and not
        // the window's in-memory state.
        return BuildUtils.buildFromFile(file).getSimpleDescripteurFilsList().getSimpleDescripteurFilsCount();
    }

    @Test
    void saveWithCtrlS() throws Exception {
        File file = sample("sample.dsms");
        MainFrame mainFrame = start(file);
        // Empties row 0 of the second form so that the save has a cleared fils to write as well as
        // a new one.
        setText(area(mainFrame, 1, 0), "");
        final JTextArea blank = area(mainFrame, 0, 1);
        // Typed with blanks and a newline around and between the words; after the save the area
        // itself must show "vert clair", with single spaces and trimmed ends.
        type(blank, "  vert \n clair ");
        // The edit alone marks the session as changed, before anything is saved.
        assertTrue(mainFrame.getTitle().endsWith("*"));
        edt(new Runnable() {

            public void run() {
                // Delivered as a raw Ctrl+S key press on the focused text area, on the event
                // thread, to check that the shortcut reaches the save command from inside an
                // editor.
                blank.dispatchEvent(new KeyEvent(blank, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_S, KeyEvent.CHAR_UNDEFINED));
            }
        });
        // Waits until the events queued by the key press have been handled before the title is
        // read.
        flush();
        // A clean title has no asterisk, and the save item is disabled until the next edit.
        assertEquals("SimpleGrille - " + file.getAbsolutePath(), mainFrame.getTitle());
        assertFalse(item(mainFrame, "save").isEnabled());
        assertEquals("vert clair", blank.getText());
        SimpleAtlas atlas = BuildUtils.buildFromFile(file);
        int fr = atlas.getSimpleStructure().getLang(0);
        int en = atlas.getSimpleStructure().getLang(1);
        // The sample held three fils and the typed row adds one; the counter moves from 4 to 5
        // because id 4 was handed out.
        assertEquals(4, atlas.getSimpleDescripteurFilsList().getSimpleDescripteurFilsCount());
        assertEquals(5, atlas.getAutoIncrement());
        SimpleDescripteurFils fils = atlas.getSimpleDescripteurFils("4");
        assertEquals("vert clair", fils.getLibelleString(fr, false));
        // No en text was typed, so the new fils carries only its fr libellé.
        assertNull(fils.getLibelleString(en, false));
        // Row 1 of the first form belongs to père feuille and contexte ete, and the new fils
        // records both.
        assertEquals("feuille", fils.getSimpleDescripteurPere().getIddesc());
        assertEquals("ete", fils.getSimpleContexte().getIdctxt());
        assertEquals("dark green", atlas.getSimpleDescripteurFils("1").getLibelleString(en, false));
        // The emptied fils is kept in the file but counts no more once reopened.
        assertNull(atlas.getSimpleDescripteurFils("2").getLibelleString(fr, false));
        closeWindows();
        // Reopening reads the saved file: Feuillage shows [2] and the grid total shows [3], one
        // less than the four fils in the file.
        mainFrame = start(file);
        assertEquals("<html>Feuillage / Foliage [2]</html>", text(button(mainFrame, JToggleButton.class, "Feuillage")));
        assertTrue(shownTexts(mainFrame, JLabel.class).contains("ARB [3]"));
    }

    @Test
    void saveAsAddsTheExtension() throws Exception {
        MainFrame mainFrame = start(sample("sample.dsms"));
        type(area(mainFrame, 0, 1), "clair");
        clickLater(item(mainFrame, "saveas"));
        // The chooser is given a name with no extension; the file lands at copy.dsms and the title
        // moves to it.
        choose(dir.resolve("copy").toFile());
        flush();
        File copy = dir.resolve("copy.dsms").toFile();
        assertEquals("SimpleGrille - " + copy.getAbsolutePath(), mainFrame.getTitle());
        assertEquals(4, filsCount(copy));
        // The original still holds its three fils, so save-as writes only the new file.
        assertEquals(3, filsCount(dir.resolve("sample.dsms").toFile()));
        clickLater(item(mainFrame, "saveas"));
        // A name that already ends in .dsms is kept as it is, with no second extension added.
        choose(dir.resolve("other.dsms").toFile());
        flush();
        assertEquals("SimpleGrille - " + dir.resolve("other.dsms").toFile().getAbsolutePath(), mainFrame.getTitle());
        assertEquals(4, filsCount(dir.resolve("other.dsms").toFile()));
        assertFalse(Files.exists(dir.resolve("other.dsms.dsms")));
    }

    @Test
    void openAsksToSaveAndRemembersTheDirectory() throws Exception {
        File file = sample("sample.dsms");
        // A second copy in a subdirectory lets the test see the chooser start in the directory of
        // the file last opened.
        File other = Files.copy(file.toPath(), Files.createDirectory(dir.resolve("sub")).resolve("other.dsms")).toFile();
        MainFrame mainFrame = start(file);
        type(area(mainFrame, 0, 1), "clair");
        clickLater(item(mainFrame, "open"));
        // With unsaved edits, Open asks first; Cancel keeps the edited grid, and its title still
        // ends in an asterisk.
        assertTrue(answer(JOptionPane.CANCEL_OPTION).contains("sample.dsms"));
        flush();
        assertTrue(mainFrame.getTitle().endsWith("sample.dsms*"));
        clickLater(item(mainFrame, "open"));
        // No discards the edits. The chooser then starts in the test directory, which holds the
        // current file, and the original keeps its three fils.
        answer(JOptionPane.NO_OPTION);
        assertEquals(dir.toFile().getAbsolutePath(), choose(other).getAbsolutePath());
        flush();
        assertEquals("SimpleGrille - " + other.getAbsolutePath(), mainFrame.getTitle());
        assertEquals(3, filsCount(file));
        clickLater(item(mainFrame, "open"));
        // The next chooser starts in the subdirectory of the file just opened; cancelling it
        // leaves the grid unchanged.
        assertEquals(other.getParentFile().getAbsolutePath(), choose(null).getAbsolutePath());
        flush();
        assertEquals("SimpleGrille - " + other.getAbsolutePath(), mainFrame.getTitle());
        // A file that is not a grid is named in an error message and the grid stays.
        File bad = Files.writeString(dir.resolve("bad.dsms"), "<simple-atlas/>").toFile();
        clickLater(item(mainFrame, "open"));
        choose(bad);
        // The error dialog's message is exactly the bad file's path, and it is dismissed with OK.
        assertEquals(bad.getPath(), answer(JOptionPane.OK_OPTION));
        flush();
        assertEquals("SimpleGrille - " + other.getAbsolutePath(), mainFrame.getTitle());
    }

    @Test
    void exitPromptAnswers() throws Exception {
        File file = sample("sample.dsms");
        MainFrame mainFrame = start(file);
        type(area(mainFrame, 0, 1), "clair");
        // Permits everything except exit, which records the status and throws, so the program's
        // System.exit leaves the test JVM running.
        System.setSecurityManager(new SecurityManager() {

            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                exitStatus = Integer.valueOf(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            clickLater(item(mainFrame, "exit"));
            // Cancel at the exit prompt keeps the window up and never reaches exit.
            answer(JOptionPane.CANCEL_OPTION);
            flush();
            assertTrue(mainFrame.isShowing());
            assertNull(exitStatus);
            // Closing the window asks too; No leaves the file as it was.
            mainFrame.getToolkit().getSystemEventQueue().postEvent(new WindowEvent(mainFrame, WindowEvent.WINDOW_CLOSING));
            assertTrue(answer(JOptionPane.NO_OPTION).contains("sample.dsms"));
            waitClosed(mainFrame);
            assertEquals(0, exitStatus.intValue());
            assertEquals(3, filsCount(file));
            // Reset so that the second exit's status is checked afresh.
            exitStatus = null;
            mainFrame = start(file);
            type(area(mainFrame, 0, 1), "clair");
            clickLater(item(mainFrame, "exit"));
            // Yes saves before exiting, so the file now holds four fils.
            answer(JOptionPane.YES_OPTION);
            waitClosed(mainFrame);
            assertEquals(0, exitStatus.intValue());
            assertEquals(4, filsCount(file));
        } finally {
            // Runs even when an assertion fails, so later tests run with no security manager
            // installed.
            System.setSecurityManager(null);
        }
    }

}
