/*
 * Checks the state the main window starts in for three kinds of argument: no file, the sample
 * grid, and a path that cannot be loaded. Each test starts the program through the shared base
 * class and then inspects menu items and shown components. The no-session checks sit in
 * assertNoSession, so the no-file case and the failed-load cases are held to the same state.
 */
package fr.belradex.simplegrille.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class ProgramStartTest extends ProgramWindowTest {

    @Test
    void startWithNoFile() throws Exception {
        MainFrame mainFrame = start(null);
        assertEquals("SimpleGrille", mainFrame.getTitle());
        assertNoSession(mainFrame);
        assertTrue(item(mainFrame, "open").isEnabled());
        assertTrue(item(mainFrame, "desmodoexport").isEnabled());
        assertTrue(item(mainFrame, "exit").isEnabled());
    }

    /**
     * With no session, every grid command is disabled and the left side has no père toggle
     * buttons.
     */
    private static void assertNoSession(MainFrame mainFrame) {
        assertNull(mainFrame.getCurrentSession());
        assertFalse(item(mainFrame, "save").isEnabled());
        assertFalse(item(mainFrame, "saveas").isEnabled());
        assertFalse(item(mainFrame, "html").isEnabled());
        assertFalse(item(mainFrame, "generatefiles").isEnabled());
        assertFalse(button(mainFrame, JMenu.class, "Language").isEnabled());
        assertTrue(all(mainFrame, JToggleButton.class).isEmpty());
    }

    @Test
    void startWithSample() throws Exception {
        File file = sample("sample.dsms");
        MainFrame mainFrame = start(file);
        assertEquals("SimpleGrille - " + file.getAbsolutePath(), mainFrame.getTitle());
        // The label shows the atlas prefix with its fils count in brackets.
        assertTrue(shownTexts(mainFrame, JLabel.class).contains("ARB [3]"));
        // One toggle per père in structure order, each with its UI libellé and fils count; Fruit
        // shows [0] because the sample has no fils for it.
        assertEquals(List.of("<html>Feuillage / Foliage [2]</html>", "<html>Fruit / Fruit [0]</html>", "<html>Bois / Wood [1]</html>"), shownTexts(mainFrame, JToggleButton.class));
        // The first père is selected at start, and its forms fill the right side.
        assertTrue(all(mainFrame, JToggleButton.class).get(0).isSelected());
        // Right side: the forms of the first pere only, one per contexte of its list.
        List<String> labels = shownTexts(mainFrame, JLabel.class);
        assertTrue(labels.containsAll(List.of("Feuillage / Foliage", "Été / Summer", "Hiver / Winter", "fr : ", "en : ")));
        assertFalse(labels.contains("Toute l'année / All year"));
        List<String> areas = shownTexts(mainFrame, JTextArea.class);
        assertTrue(areas.containsAll(List.of("vert sombre", "dark green", "caduc")));
        // Texts of other pères' fils, such as bois's "dur & lourd", are not shown.
        assertFalse(areas.contains("dur & lourd"));
        // Save stays disabled until an edit, while save-as is usable on a freshly opened file.
        assertTrue(item(mainFrame, "saveas").isEnabled());
        assertFalse(item(mainFrame, "save").isEnabled());
        assertTrue(button(mainFrame, JMenu.class, "Language").isEnabled());
    }

    /**
     * A relative path has no parent directory; the load fails and the window is as with no file.
     */
    @Test
    void startWithUnreadableFile() throws Exception {
        MainFrame mainFrame = start(new File("no-such-grid.dsms"));
        assertEquals("SimpleGrille", mainFrame.getTitle());
        assertNoSession(mainFrame);
        closeWindows();
        File bad = dir.resolve("bad.dsms").toFile();
        // A well-formed XML file that is still not a loadable grid fails in the same way and
        // leaves no session.
        Files.writeString(bad.toPath(), "<simple-atlas><prefixe>X</prefixe></simple-atlas>");
        mainFrame = start(bad);
        assertEquals("SimpleGrille", mainFrame.getTitle());
        assertNoSession(mainFrame);
    }

}
