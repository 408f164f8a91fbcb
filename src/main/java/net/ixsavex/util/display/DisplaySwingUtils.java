/*
 * Static Swing helpers for building dialogs: buttons that also fire on the Enter key, rows of
 * buttons, and ready-made GridBagConstraints that GridBagLayoutBuilder combines into label, colon
 * and component lines. Line constraints indent by INDENT_WIDTH pixels per level, and constraints
 * with gridwidth REMAINDER end the current grid row so the next component starts a new one.
 */
package net.ixsavex.util.display;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.ixsavex.util.display.dialogs.DialogL10n;

public class DisplaySwingUtils {

    /**
     * Left inset in pixels per indent level; level 2 gives 30.
     */
    public final static int INDENT_WIDTH = 15;

    private DisplaySwingUtils() {
    }

    /**
     * Adds a key listener so pressing Enter while the button has focus calls doClick, firing its
     * action listeners as a mouse click would.
     */
    public static JButton createButton(String texte, boolean enabled) {
        final JButton bouton = new JButton(texte);
        bouton.setEnabled(enabled);
        bouton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    bouton.doClick();
                }
            }
        });
        return bouton;
    }

    /**
     * Same as createButton, with the text built from DialogL10n.localize(key) followed by suffixe.
     */
    public static JButton createLocalizedButton(String key, boolean enabled, String suffixe) {
        final JButton bouton = new JButton(DialogL10n.localize(key) + suffixe);
        bouton.setEnabled(enabled);
        bouton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    bouton.doClick();
                }
            }
        });
        return bouton;
    }

    public static JButton createLocalizedButton(String key, boolean enabled) {
        final JButton bouton = new JButton(DialogL10n.localize(key));
        bouton.setEnabled(enabled);
        bouton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    bouton.doClick();
                }
            }
        });
        return bouton;
    }

    public static JPanel createButtonPanel(JButton[] buttonArray) {
        return createButtonPanel(buttonArray, true);
    }

    /**
     * With sameSize, a one-row GridLayout makes every button cell the same size with 6 px between
     * them; otherwise a GridBagLayout keeps each button's preferred width, stretches it vertically
     * only and pads 3 px on each side. Either panel gets a 5 px empty border.
     */
    public static JPanel createButtonPanel(JButton[] buttonArray, boolean sameSize) {
        JPanel buttonPanel = null;
        if (sameSize) {
            buttonPanel = new JPanel(new GridLayout(1, buttonArray.length, 6, 0));
            for (int i = 0; i < buttonArray.length; i++) {
                buttonPanel.add(buttonArray[i]);
            }
        } else {
            buttonPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.insets = new Insets(0, 3, 0, 3);
            for (int i = 0; i < buttonArray.length; i++) {
                buttonPanel.add(buttonArray[i], gridBagConstraints);
            }
        }
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return buttonPanel;
    }

    /**
     * Constraints that only end the row; everything else keeps the GridBagConstraints defaults.
     */
    public static GridBagConstraints getSimpleRemainderConstraints() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        return gridBagConstraints;
    }

    public static GridBagConstraints getSimpleRemainderConstraints(int anchor) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = anchor;
        return gridBagConstraints;
    }

    /**
     * A label holding one space, so it takes up a text line's height while showing nothing.
     */
    public static JComponent createGlue() {
        return new JLabel(" ");
    }

    /**
     * Spans the rest of the row and fills both ways, taking all spare width; weighty is applied
     * only when positive, so 0 or a negative value leaves the default 0 and the row gets no spare
     * height.
     */
    public static GridBagConstraints getFillConstraints(double weighty) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        if (weighty > 0) {
            gridBagConstraints.weighty = weighty;
        }
        return gridBagConstraints;
    }

    /**
     * Keeps the component at its natural size, placed by anchor inside 1 px vertical and 3 px
     * horizontal padding.
     */
    public static GridBagConstraints getAnchorConstraints(int anchor) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 3, 1, 3);
        gridBagConstraints.anchor = anchor;
        return gridBagConstraints;
    }

    /**
     * Label cell of a line: not REMAINDER, so the next component shares its row; the left inset is
     * INDENT_WIDTH times indentLevel, e.g. level 1 gives 15 px.
     */
    public static GridBagConstraints getLineLabelConstraints(int anchor, int indentLevel) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = anchor;
        gridBagConstraints.insets = new Insets(1, DisplaySwingUtils.INDENT_WIDTH * indentLevel, 1, 0);
        return gridBagConstraints;
    }

    /**
     * Like the label constraints but ending the row, for a last component kept at its natural
     * size.
     */
    public static GridBagConstraints getRemainderLineComponentConstraints(int anchor, int indentLevel) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = anchor;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(1, DisplaySwingUtils.INDENT_WIDTH * indentLevel, 1, 0);
        return gridBagConstraints;
    }

    public static GridBagConstraints getFillLineComponentConstraints(int indentLevel) {
        GridBagConstraints gridBagConstraints = getFillConstraints(0);
        gridBagConstraints.insets = new Insets(1, DisplaySwingUtils.INDENT_WIDTH * indentLevel, 1, 0);
        return gridBagConstraints;
    }

    /**
     * A weighty of exactly 0 gives the plain fill constraints; any other value goes through
     * getFillConstraints and also sets gridheight 2, so the component spans two rows.
     */
    public static GridBagConstraints getFillLineComponentConstraints(int indentLevel, double weighty) {
        if (weighty == 0) {
            return DisplaySwingUtils.getFillLineComponentConstraints(indentLevel);
        } else {
            GridBagConstraints gridBagConstraints = getFillConstraints(weighty);
            gridBagConstraints.insets = new Insets(1, DisplaySwingUtils.INDENT_WIDTH * indentLevel, 1, 0);
            gridBagConstraints.gridheight = 2;

            return gridBagConstraints;
        }
    }

    /**
     * Returns the parenthesised label for F1 to F12 and an empty string for any other key.
     */
    public static String getStringKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.VK_F1:
                return "(F1)";
            case KeyEvent.VK_F2:
                return "(F2)";
            case KeyEvent.VK_F3:
                return "(F3)";
            case KeyEvent.VK_F4:
                return "(F4)";
            case KeyEvent.VK_F5:
                return "(F5)";
            case KeyEvent.VK_F6:
                return "(F6)";
            case KeyEvent.VK_F7:
                return "(F7)";
            case KeyEvent.VK_F8:
                return "(F8)";
            case KeyEvent.VK_F9:
                return "(F9)";
            case KeyEvent.VK_F10:
                return "(F10)";
            case KeyEvent.VK_F11:
                return "(F11)";
            case KeyEvent.VK_F12:
                return "(F12)";
            default:
                return "";
        }
    }

}
