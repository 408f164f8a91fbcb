/*
 * Asks a question with Yes, No and Cancel buttons and records whether Yes was pressed. Yes and No
 * each set isYes and close the dialog, while Cancel leaves isYes false, so isYes alone does not
 * tell No from Cancel. Either constructor lays out the message and buttons and shows the dialog.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.ixsavex.util.display.DisplaySwingUtils;

public class YesNoCancelDialog extends GridBagLayoutDialog {

    /**
     * Stays false unless the Yes button is pressed.
     */
    private boolean isYes = false;

    public YesNoCancelDialog(Frame parent, String titre, String message) {
        super(parent, titre);
        yesNoCancelInit(parent, message);
    }

    public YesNoCancelDialog(Dialog parent, String titre, String message) {
        super(parent, titre);
        yesNoCancelInit(parent, message);
    }

    private void yesNoCancelInit(Component parent, String message) {
        gridBagLayoutBuilder.addMultiLineLabel(message);
        gridBagLayoutBuilder.addGlue(1.0, new Dimension(150, 10));
        JButton acceptBouton = DisplaySwingUtils.createLocalizedButton("button_yes", true);
        JButton refuseBouton = DisplaySwingUtils.createLocalizedButton("button_no", true);
        acceptBouton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                isYes = true;
                dispose(true);
            }

        });
        refuseBouton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                isYes = false;
                dispose(true);
            }

        });
        JButton[] tabButton = new JButton[3];
        tabButton[0] = acceptBouton;
        tabButton[1] = refuseBouton;
        tabButton[2] = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addButtonPanel(tabButton);
        // Packed before the focus request so the dialog is displayable; Cancel gets the initial
        // focus.
        pack();
        tabButton[2].requestFocus();
        // Positioned relative to whichever parent the constructor received, then shown.
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    public boolean isYes() {
        return isYes;
    }
}
