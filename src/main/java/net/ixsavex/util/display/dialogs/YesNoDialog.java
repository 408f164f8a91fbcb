package net.ixsavex.util.display.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;

/**
 * Yes is the accept button and No the cancel button. isYes reports whether the dialog was not
 * cancelled.
 */
public class YesNoDialog extends GridBagLayoutDialog {

    public YesNoDialog(Frame parent, String titre, String message) {
        super(parent, titre);
        yesnoInit(parent, message);
    }

    public YesNoDialog(Dialog parent, String titre, String message) {
        super(parent, titre);
        yesnoInit(parent, message);
    }

    private void yesnoInit(Component parent, String message) {
        gridBagLayoutBuilder.addMultiLineLabel(message);
        gridBagLayoutBuilder.addGlue(1.0, new Dimension(50, 10));
        JButton[] tabButton = new JButton[2];
        tabButton[0] = createLocalizedAcceptButton("button_yes", true);
        tabButton[1] = createLocalizedCancelButton("button_no", true);
        gridBagLayoutBuilder.addButtonPanel(tabButton);
        pack();
        // No has the initial focus, so Yes needs a deliberate choice. Asked after pack(), once the
        // dialog is displayable, or the request is lost.
        tabButton[1].requestFocus();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    public boolean isYes() {
        return isNotCancelled();
    }
}
