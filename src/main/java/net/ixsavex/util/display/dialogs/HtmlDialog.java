/*
 * Shows HTML text in a modal dialog with one close button. Each constructor builds the layout,
 * sizes it, centres it on the parent and shows it, so construction returns only once the dialog
 * has been closed.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JEditorPane;

import net.ixsavex.util.display.DisplaySwingUtils;

public class HtmlDialog extends GridBagLayoutDialog {

    public HtmlDialog(Dialog parent, String titre, String contenu) {
        super(parent, titre);
        initialise(contenu, parent, false);
    }

    public HtmlDialog(Frame parent, String titre, String contenu) {
        super(parent, titre);
        initialise(contenu, parent, false);
    }

    private void initialise(String contenu, Component parentForLocalization, boolean modal) {
        JEditorPane jEditorPane = new JEditorPane("text/html", contenu);
        jEditorPane.setOpaque(true);
        GridBagConstraints gbc = DisplaySwingUtils.getFillConstraints(0.0);
        gbc.insets = new Insets(2, 2, 5, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gridBagLayoutBuilder.addComponent(jEditorPane, gbc);
        gridBagLayoutBuilder.addGlue(1.0, new Dimension(150, 10));
        // Built as a cancel button, so closing calls dispose(false): isNotCancelled stays false
        // and the window bounds are still recorded.
        JButton closeButton = createCancelButton(localize("button_close"), true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{closeButton});
        pack();
        closeButton.requestFocus();
        // Runs after pack() so that centring uses the final size.
        setLocationRelativeTo(parentForLocalization);
        // Must come last, since showing a modal dialog blocks here until it closes.
        setVisible(true);
    }

}
