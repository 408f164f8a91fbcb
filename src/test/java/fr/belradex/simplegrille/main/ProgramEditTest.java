/*
 * Drives the main window, opened on sample.dsms by the inherited start helper, through the editing
 * actions: choosing a pere toggle, typing into fill-in areas, adding blank rows with "+", and
 * switching the working language. Each test calls start anew and checks the result through the
 * texts of labels, areas and buttons and through the window title.
 */
package fr.belradex.simplegrille.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.simplegrille.panels.SaisieContextePanel;
import fr.belradex.simplegrille.session.Session;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class ProgramEditTest extends ProgramWindowTest {

    @Test
    void choosePere() throws Exception {
        MainFrame mainFrame = start(sample("sample.dsms"));
        // Choosing Bois deselects the other pere toggles and replaces the shown contexts and
        // fill-in texts with those of Bois only.
        click(button(mainFrame, JToggleButton.class, "Bois"));
        assertTrue(button(mainFrame, JToggleButton.class, "Bois").isSelected());
        assertFalse(button(mainFrame, JToggleButton.class, "Feuillage").isSelected());
        List<String> labels = shownTexts(mainFrame, JLabel.class);
        // Labels join the fr and en texts as "fr / en".
        assertTrue(labels.containsAll(List.of("Bois / Wood", "Toute l'année / All year")));
        assertFalse(labels.contains("Hiver / Winter"));
        List<String> areas = shownTexts(mainFrame, JTextArea.class);
        // Text areas show the raw text, so "&" is not turned into an entity here.
        assertTrue(areas.containsAll(List.of("dur & lourd", "hard & heavy")));
        assertFalse(areas.contains("caduc"));
    }

    @Test
    void typingCountsTheRow() throws Exception {
        MainFrame mainFrame = start(sample("sample.dsms"));
        click(button(mainFrame, JToggleButton.class, "Fruit"));
        // Fruit has no fils: its first form (Été) has three blank rows of two languages.
        List<JTextArea> areas = all(all(mainFrame, SaisieContextePanel.class).get(2), JTextArea.class);
        type(areas.get(0), "brun");
        // The bracket holds the pere's filled-row count, and "ARB [4]" is the atlas total: the
        // sample's 3 plus this row.
        assertEquals("<html>Fruit / Fruit [1]</html>", text(button(mainFrame, JToggleButton.class, "Fruit")));
        assertTrue(shownTexts(mainFrame, JLabel.class).contains("ARB [4]"));
        // A trailing "*" on the title marks unsaved changes, and the save item is enabled with it.
        assertTrue(mainFrame.getTitle().endsWith("sample.dsms*"));
        assertTrue(item(mainFrame, "save").isEnabled());
        // The row counts once whatever the number of filled languages; white space is no text.
        type(areas.get(1), "brown");
        type(areas.get(2), "  ");
        setText(areas.get(0), "");
        // Row 1 still holds "brown" after its fr text is cleared, and row 2 holds only spaces, so
        // the count stays 1.
        assertEquals("<html>Fruit / Fruit [1]</html>", text(button(mainFrame, JToggleButton.class, "Fruit")));
        setText(areas.get(1), " ");
        // With both languages of row 1 blank no row is filled, the count drops to 0 and the atlas
        // total returns to 3.
        assertEquals("<html>Fruit / Fruit [0]</html>", text(button(mainFrame, JToggleButton.class, "Fruit")));
        assertTrue(shownTexts(mainFrame, JLabel.class).contains("ARB [3]"));
    }

    @Test
    void blankRowsAndPlus() throws Exception {
        MainFrame mainFrame = start(sample("sample.dsms"));
        List<SaisieContextePanel> panels = all(mainFrame, SaisieContextePanel.class);
        // feuille/ete: 1 fils, fils-list-length 3; feuille/hiver: 1 fils, expected count 1 by
        // default; fruit (no fils-list-length) with no fils: 3 rows; bois with 1 fils: 2 blank rows.
        int[] rows = {3, 1, 3, 3, 3};
        for (int i = 0; i < rows.length; i++) {
            // Each row has one area per language, so 3 rows give 6 areas.
            assertEquals(rows[i] * 2, all(panels.get(i), JTextArea.class).size(), "form " + i);
        }
        // The "+" on the Hiver form adds one row: 1 row becomes 2, so 2 areas become 4, numbered
        // "2." and empty.
        click(button(panels.get(1), JButton.class, "+"));
        assertEquals(4, all(panels.get(1), JTextArea.class).size());
        assertTrue(shownTexts(panels.get(1), JLabel.class).contains("2."));
        assertTrue(shownTexts(panels.get(1), JTextArea.class).contains(""));
        // Adding a blank row is not a change, so the title gets no "*".
        assertFalse(mainFrame.getTitle().endsWith("*"));
    }

    @Test
    void languageSubmenu() throws Exception {
        MainFrame mainFrame = start(sample("sample.dsms"));
        // The menu lists the structure's languages in order, with the working language fr
        // selected.
        List<JRadioButtonMenuItem> items = all(button(mainFrame, JMenu.class, "Language"), JRadioButtonMenuItem.class);
        assertEquals("fr", items.get(0).getText());
        assertEquals("en", items.get(1).getText());
        assertTrue(items.get(0).isSelected());
        click(items.get(1));
        Session session = mainFrame.getCurrentSession();
        // The working language follows the structure's language at the chosen item's index, and
        // the radio items stay exclusive.
        assertEquals(session.getSimpleAtlas().getSimpleStructure().getLang(1), session.getWorkingLangInteger());
        assertFalse(items.get(0).isSelected());
        click(items.get(0));
        assertEquals(session.getSimpleAtlas().getSimpleStructure().getLang(0), session.getWorkingLangInteger());
    }

}
