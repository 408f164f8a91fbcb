/*
 * Static helpers that assemble common parts of GridBagLayout dialogs. They recursively enable or
 * disable a component tree, add a labelled row made of a path field and a browse button, and add a
 * two-button panel. In that panel the first button answers to F2 and the second is built by the
 * dialog's createLocalizedCancelButton. The builder methods return the pieces that the caller
 * still has to wire up.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.LabelledLine;
import net.ixsavex.util.display.PathLabelledLine;

/**
 * classe avec des méthodes liées aux Dialog
 */
public class DialogUtils {

    /**
     * Walks the tree depth-first and changes only the descendants, not the container passed in.
     * For example, a panel holding a sub-panel with two fields sets the sub-panel and both fields.
     */
    public static void setEnabled(Container container, boolean b) {
        int child = container.getComponentCount();
        for (int i = 0; i < child; i++) {
            Component comp = container.getComponent(i);
            comp.setEnabled(b);
            if (comp instanceof Container) {
                setEnabled((Container) comp, b);
            }
        }
    }

    public static PathLabelledLine addPathLabelledLine(GridBagLayoutBuilder builder, String labelKey, String initialPath) {
        JPanel panel = new JPanel(new GridBagLayout());
        JTextField textField = new JTextField(initialPath, 30);
        GridBagConstraints consPanel = new GridBagConstraints();
        // The field takes all spare width. The browse button is added with default constraints and
        // keeps its preferred size; no listener is attached to it here.
        consPanel.fill = GridBagConstraints.BOTH;
        consPanel.weightx = 1;
        panel.add(textField, consPanel);
        JButton browseButton = DisplaySwingUtils.createLocalizedButton("button_browse", true, "...");
        panel.add(browseButton);
        LabelledLine labelledLine = builder.addLabelledLine(labelKey, panel, true);
        return new PathLabelledLine(labelledLine, textField, browseButton);
    }
    
    public static JButton addActionAndCancelButtonPanel(GridBagLayoutDialog dialog, String actionButtonKey, boolean enable) {
        return addActionAndNoneButtonPanel(dialog, actionButtonKey, enable, "button_cancel");
    }
    
    public static JButton addActionAndCloseButtonPanel(GridBagLayoutDialog dialog, String actionButtonKey, boolean enable) {
        return addActionAndNoneButtonPanel(dialog, actionButtonKey, enable, "button_close");
    }
    
    /**
     * The action button is created with the given enabled state and bound to F2. It is returned so
     * that the caller can attach its action.
     */
    private static JButton addActionAndNoneButtonPanel(GridBagLayoutDialog dialog, String actionButtonKey, boolean enable, String noneButtonKey) {
        JButton actionButton = DisplaySwingUtils.createLocalizedButton(actionButtonKey, enable);
        dialog.associateButtonToFunctionKey(actionButton, KeyEvent.VK_F2, true);
        JButton[] buts = new JButton[2];
        buts[0] = actionButton;
        buts[1] = dialog.createLocalizedCancelButton(noneButtonKey, true);
        dialog.getGridBagLayoutBuilder().addButtonPanel(buts);
        return actionButton;
    }
    
}
