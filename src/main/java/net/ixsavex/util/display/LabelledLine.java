/*
 * Holds the three parts of a labelled line as added by GridBagLayoutBuilder and enables or
 * disables them together.
 */
package net.ixsavex.util.display;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import net.ixsavex.util.display.dialogs.DialogUtils;

public class LabelledLine {

    private Component label;
    private JLabel colon;
    private Component comp;

    public LabelledLine(Component label, JLabel colon, Component comp) {
        this.label = label;
        this.colon = colon;
        this.comp = comp;
    }

    /**
     * comp may be null, as for a line with glue instead of a component; a container is also passed
     * to DialogUtils.setEnabled.
     */
    public void setEnabled(boolean enabled) {
        label.setEnabled(enabled);
        colon.setEnabled(enabled);
        if (comp != null) {
            comp.setEnabled(enabled);
            if (comp instanceof Container) {
                DialogUtils.setEnabled((Container) comp, enabled);
            }
        }
    }

    public Component getLabel() {
        return label;
    }

    public JLabel getColon() {
        return colon;
    }

    public Component getComp() {
        return comp;
    }
}
