/*
 * Tests a set of Swing helpers without showing any window. They include the grid-bag layout
 * builder, file filters and file-view icons, the positive-integer text field, and painting
 * BrightComponent onto an image. They also cover function-key labels, the localized font-style
 * combo box and parsing of "&" mnemonics.
 */
package net.ixsavex.util.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.ixsavex.util.display.dialogs.DialogL10n;
import net.ixsavex.util.display.dialogs.MnemonicParse;

class SwingHelpersTest {

    @Test
    void gridBagLayoutBuilderBuildsRows() {
        JPanel root = new JPanel(new GridBagLayout());
        GridBagLayoutBuilder builder = new GridBagLayoutBuilder(root);
        JTextField field = new JTextField(10);
        LabelledLine line = builder.addLabelledLine("Name", field, false);
        // label, colon, then the field kept at its width inside a panel
        assertEquals(3, root.getComponentCount());
        assertEquals(":", ((JLabel) root.getComponent(1)).getText());
        assertSame(field, ((JPanel) root.getComponent(2)).getComponent(0));

        JPanel sub = new JPanel(new GridBagLayout());
        // Switching containers returns the previous one, and passing null goes back to the root,
        // as the later root count of 6 shows.
        assertSame(root, builder.setCurrentContainer(sub));
        JButton inner = new JButton("x");
        builder.addComponent(inner);
        // The multi-line label is a JTextArea that cannot be edited and wraps its lines.
        JTextArea area = builder.addMultiLineLabel("some long text");
        assertSame(sub, builder.setCurrentContainer(null));
        assertEquals(2, sub.getComponentCount());
        assertFalse(area.isEditable());
        assertTrue(area.getLineWrap());

        LabelledLine subLine = builder.addLabelledLine(new JLabel("Sub"), sub, true);
        // The second labelled line adds its own label, colon and wrapped component, taking the
        // root from 3 to 6 components.
        assertEquals(6, root.getComponentCount());
        // Disabling a line reaches its colon and the components nested inside its panel, but not
        // the first line.
        subLine.setEnabled(false);
        assertFalse(subLine.getColon().isEnabled());
        assertFalse(inner.isEnabled());
        assertTrue(line.getComp().isEnabled());
    }

    @Test
    void fileFiltersMatchSuffixes(@TempDir File dir) {
        // The suffix match is case-sensitive. Directories are accepted as well, so they stay
        // visible when browsing.
        assertTrue(FileFilters.DSMS_FILE.accept(new File("grid.dsms")));
        assertFalse(FileFilters.DSMS_FILE.accept(new File("grid.DSMS")));
        assertFalse(FileFilters.DSMS_FILE.accept(new File("grid.xml")));
        assertTrue(FileFilters.DSMS_FILE.accept(dir));
        assertTrue(FileFilters.DESMODO_FILES.accept(new File("a.dsmd")));
        assertTrue(FileFilters.DESMODO_FILES.accept(new File("a.crtxml")));
        assertFalse(FileFilters.DESMODO_FILES.accept(new File("a.dsms")));
        assertTrue(FileFilters.DIR.accept(dir));
        assertFalse(FileFilters.DIR.accept(new File("a.png")));
        // A filter for one suffix gives that suffix with its dot; a filter for several suffixes,
        // or null, gives null.
        assertEquals(".png", FileFilters.getExtension(FileFilters.PNG_FILE));
        assertNull(FileFilters.getExtension(FileFilters.DESMODO_FILES));
        assertNull(FileFilters.getExtension(null));
    }

    @Test
    void fileViewGivesIconsByExtension(@TempDir File dir) {
        // FILE_VIEW returns the shared icon instances by suffix, and null for unknown suffixes,
        // names with no suffix, and directories.
        assertEquals(16, FileFilters.SIMPLEGRILLE_ICON.getIconWidth());
        assertSame(FileFilters.SIMPLEGRILLE_ICON, FileFilters.FILE_VIEW.getIcon(new File("grid.dsms")));
        assertSame(FileFilters.DESMODO_ICON, FileFilters.FILE_VIEW.getIcon(new File("a.crtxml")));
        assertSame(FileFilters.XSL_ICON, FileFilters.FILE_VIEW.getIcon(new File("a.xsl")));
        assertNull(FileFilters.FILE_VIEW.getIcon(new File("a.txt")));
        assertNull(FileFilters.FILE_VIEW.getIcon(new File("README")));
        assertNull(FileFilters.FILE_VIEW.getIcon(dir));
    }

    @Test
    void positiveIntegerTextFieldTakesOnlyPositiveIntegers() {
        PositiveIntegerTextField field = new PositiveIntegerTextField(5, 4);
        assertEquals("5", field.getText());
        assertEquals(5, field.intValue());
        field.setText("12");
        assertEquals(12, field.intValue());
        // Negative, zero and non-numeric text are each refused, so the value stays 12.
        field.setText("-3");
        field.setText("0");
        field.setText("x");
        assertEquals(12, field.intValue());
        // A value of 0 shows as empty text and reads back as 0, while a negative value throws.
        field.setValue(0);
        assertEquals("", field.getText());
        assertEquals(0, field.intValue());
        assertThrows(IllegalArgumentException.class, () -> field.setValue(-1));
    }

    @Test
    void brightComponentWhitensWhatIsBelow() {
        // A 4×4 image starts all black, and the component is 2 wide, so only columns 0 and 1 are
        // painted.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.BLUE);
        BrightComponent bright = new BrightComponent();
        bright.setSize(2, 4);
        bright.paintComponent(g);
        // Painting must leave the caller's graphics colour as it found it.
        assertEquals(Color.BLUE, g.getColor());
        assertEquals(new Color(128, 128, 128), new Color(image.getRGB(1, 1)), "half white over black");
        // Column 3 lies outside the component's width and stays black.
        assertEquals(Color.BLACK, new Color(image.getRGB(3, 1)));
    }

    @Test
    void functionKeysGiveTheirLabel() {
        for (int i = 0; i < 12; i++) {
            // Relies on VK_F1 to VK_F12 being consecutive key codes; a key without a label, such
            // as Enter, gives an empty string.
            assertEquals("(F" + (i + 1) + ")", DisplaySwingUtils.getStringKeyCode(KeyEvent.VK_F1 + i));
        }
        assertEquals("", DisplaySwingUtils.getStringKeyCode(KeyEvent.VK_ENTER));
    }

    @Test
    void dialogL10nLocalizesFontStylesAndMnemonics() {
        // Bold plus italic (1 + 2 = 3) selects index 3, and index 1 reads back as bold.
        DialogL10n.FontStyleComboBox combo = DialogL10n.createFontStyleComboBox(Font.BOLD + Font.ITALIC);
        assertEquals(3, combo.getSelectedIndex());
        assertEquals(Font.BOLD + Font.ITALIC, combo.getSelectedFontStyle());
        assertEquals(DialogL10n.localize("font_bolditalic"), combo.getSelectedItem().toString());
        combo.setSelectedIndex(1);
        assertEquals(Font.BOLD, combo.getSelectedFontStyle());
        assertEquals(DialogL10n.localize("font_name"), DialogL10n.createLabel("font_name").getText());

        // "&" marks the next character as the mnemonic and is dropped from the text, and the
        // mnemonic comes back upper-case ('x' gives 'X'). A trailing "&" has nothing to mark, so
        // it stays in the text and there is no mnemonic.
        MnemonicParse open = new MnemonicParse("&Open");
        assertEquals("Open", open.getText());
        assertEquals('O', open.getMnemonic());
        MnemonicParse exit = new MnemonicParse("E&xit");
        assertEquals("Exit", exit.getText());
        assertEquals('X', exit.getMnemonic());
        MnemonicParse last = new MnemonicParse("Save&");
        assertEquals("Save&", last.getText());
        assertFalse(last.hasMnemonic());
    }
}
