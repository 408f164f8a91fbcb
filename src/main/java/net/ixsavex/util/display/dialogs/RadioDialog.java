/*
 * Builds a dialog that lists choices as radio buttons in one ButtonGroup and reports which
 * position the user picked. Each button remembers its position, and selecting it stores that
 * position and enables the accept button. The component variant pairs an unlabeled button with
 * each component and lets a mouse click on the component select its button. Both constructors lay
 * out the comment, the choices and the buttons, then show the dialog.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

import net.ixsavex.util.display.DisplaySwingUtils;

public class RadioDialog extends GridBagLayoutDialog {

    private JButton btValider;
    private ButtonGroup groupeRadio = new ButtonGroup();
    /**
     * Stays -1 until a button is selected; the last selected position is kept whichever button
     * closes the dialog.
     */
    private int indiceChoisi = -1;

    public RadioDialog(Dialog parent, String titre, String comment, Object[] valeurs) {
        super(parent, titre);
        initComment(comment);
        boutonRadio r;
        GridBagConstraints fillConstraints = DisplaySwingUtils.getFillConstraints(0.0);
        // The position i in valeurs is what getSelectedIndex later reports for this button.
        for (int i = 0; i < valeurs.length; i++) {
            String str = valeurs[i].toString();
            r = new boutonRadio(i, str);
            gridBagLayoutBuilder.addComponent(r, fillConstraints);
            groupeRadio.add(r);
        }
        initButtonPanel();
        showWithMemory();
    }

    public RadioDialog(Dialog parent, String titre, String comment, Component[] valeurs) {
        super(parent, titre);
        initComment(comment);
        boutonRadio r;
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagConstraints fillConstraints = DisplaySwingUtils.getFillConstraints(0.0);
        for (int i = 0; i < valeurs.length; i++) {
            r = new boutonRadio(i, "");
            // The radio button gets plain default constraints with no fill, and the component
            // beside it gets the fill constraints.
            gridBagLayoutBuilder.addComponent(r, constraints);
            gridBagLayoutBuilder.addComponent(valeurs[i], fillConstraints);
            // Clicking the component calls doClick on its button, which runs the same action
            // listener as clicking the button itself.
            valeurs[i].addMouseListener(new ClickListener(r));
            groupeRadio.add(r);
        }
        initButtonPanel();
        showWithMemory();
    }

    void initComment(String comment) {
        if ((comment != null) && (comment.length() > 0)) {
            GridBagConstraints fillConstraints = DisplaySwingUtils.getFillConstraints(0.0);
            fillConstraints.insets = new Insets(1, 1, 4, 1);
            gridBagLayoutBuilder.addMultiLineLabel(comment, 20, fillConstraints);
        }
    }

    void initButtonPanel() {
        gridBagLayoutBuilder.addGlue(1.0);
        // btValider is assigned here, after the buttons exist, but each button's listener only
        // reads it on a user action once the dialog is shown.
        btValider = createLocalizedAcceptButton("button_accept", false);
        JButton[] buttons = new JButton[2];
        buttons[0] = btValider;
        buttons[1] = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addButtonPanel(buttons);
    }

    public int getSelectedIndex() {
        return indiceChoisi;
    }

    class ClickListener implements MouseListener {

        JRadioButton radioButton;

        ClickListener(JRadioButton radioButton) {
            this.radioButton = radioButton;
        }

        public void mouseClicked(MouseEvent e) {
            radioButton.doClick();
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }
    }

    class boutonRadio extends JRadioButton {

        int ordre;

        boutonRadio(int newOrdre, String str) {
            super(str);
            this.ordre = newOrdre;
            addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Clicking an already selected button in a group keeps it selected, so this
                    // simply stores the same position again.
                    if (isSelected()) {
                        indiceChoisi = ordre;
                        btValider.setEnabled(true);
                    }
                }

            });
        }
    }
}
