package net.ixsavex.util.display.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.ixsavex.util.display.DisplaySwingUtils;

/**
 * Boîte de dialogue demandant la saisie d'un texte. <p> La réponse donnée par l'utilisateur est
 * disponible par la méthode <code>String getText()</code>. Si elle vaut <code>null</code>, cela
 * signifie que l'utilisateur a annulé la demande.
 *
 *
 */
public class InputDialog extends GridBagLayoutDialog {

    /**
     * Composant de saisie.
     */
    private JTextComponent textComponent;

    /**
     * Bouton de validation.
     */
    private JButton btValider;

    /**
     * Bouton d'annulation.
     */
    private JButton btAnnuler;

    /**
     * Réponse à la question posée par la boîte de dialogue; le texte est <code>null</code> si
     * l'utilisateur n'a pas validé la boîte.
     */
    private String reponse;

    /**
     * Booléen indiquant si le bouton de validation doit être activé si le champ est vide.
     */
    private boolean nullautorise;

    /**
     * Constructeur de la boîte de dialogue. Cette boîte demande la saisie d'un texte; on
     * connaît la réponse grâce à <code>getText()</code> après que la boîte soit plus visible.
     * <p> Il est possible de laisser la réponse nulle.
     *
     * @param parent Fenêtre parent de la boîte.
     * @param titre Titre de la boîte de dialogue.
     * @param question Message demandant à l'utilisateur d'entrer quelque chose.
     * @param valeurInitiale Valeur initiale de la zone de saisie.
     * @param taille Doit être 1 ou plus; indique le nombre de ligne de la zone de texte. Si 1,
     * un JTextField est créé, sinon, un JTextArea.
     * @param enull Le bouton de validation est-il activé si la réponse est nulle ?
     */
    public InputDialog(Frame parent, String titre, String question,
            String valeurInitiale, int taille, boolean enull) {
        super(parent, titre);
        init(parent, question, valeurInitiale, taille, enull);
    }

    /**
     * Constructeur de la boîte de dialogue. Cette boîte demande la saisie d'un texte; on
     * connaît la réponse grâce à <code>getText()</code> après que la boîte soit plus visible.
     * <p> Il est possible de laisser la réponse nulle.
     *
     * @param parentDialog Boîte de dialogue parent de cette boîte de dialogue.
     * @param title Titre de la boîte de dialogue.
     * @param question Message demandant à l'utilisateur d'entrer quelque chose.
     * @param defaut Valeur initiale de la zone de saisie.
     * @param textsize Doit être 1 ou plus; indique le nombre de ligne de la zone de texte. Si 1,
     * un JTextField est créé, sinon, un JTextArea.
     * @param allownull Le bouton de validation est-il activé si la réponse est nulle ?
     */
    public InputDialog(Dialog parentDialog, String title, String question,
            String defaut, int textsize, boolean allownull) {
        super(parentDialog, title);
        init(parentDialog, question, defaut, textsize, allownull);
    }

    /**
     * Retourne la réponse donnée par l'utilisateur à la question posée. Vaut forcément null si
     * la boîte n'a pas été validée.
     */
    public String getText() {
        return reponse;
    }

    /**
     * Méthode devant être appelée par le constructeur pour initialiser la boîte de dialogue.
     */
    private void init(Component parentForLocalization, String question,
            String defaut, int taille, boolean enull) {
        // When enull is true, the accept button is enabled even for blank input.
        nullautorise = enull;
        String texteString = "";
        if (defaut != null) {
            texteString = defaut;
        }
        // Panel pour la question et la zone de texte.
        if (question != null) {
            gridBagLayoutBuilder.addMultiLineLabel(question);
        }
        // Récupération de la valeur.
        if (taille > 1) {
            // Any size of 1 or less, including 0 or a negative value, gives a single JTextField. A
            // JTextArea's height is taille * 27, so taille 3 gives a preferred size of 333x81.
            JTextArea area = new JTextArea(texteString, taille, 50);
            area.setWrapStyleWord(true);
            area.setLineWrap(true);
            textComponent = area;
            JScrollPane scrollPane = new JScrollPane(area);
            scrollPane.setPreferredSize(new Dimension(333, taille * 27));
            gridBagLayoutBuilder.addComponent(scrollPane, 1.0);
        } else {
            textComponent = new JTextField(texteString, 45);
            gridBagLayoutBuilder.addComponent(textComponent);
        }
        textComponent.getDocument().addDocumentListener(new FieldListener());
        btValider = DisplaySwingUtils.createLocalizedButton("button_accept", enull);
        // The initial text sets the starting state; later edits go through FieldListener.
        acceptButtonEnabling();
        btValider.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                validation();
            }
        });
        // F2 clicks the accept button from anywhere in the dialog, and " F2"-style key text is
        // appended to its label.
        this.associateButtonToFunctionKey(btValider, KeyEvent.VK_F2, true);
        // Boutons annulation
        btAnnuler = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{btValider, btAnnuler});
        pack();
        this.setLocationRelativeTo(parentForLocalization);
        // Must come before setVisible(true), which blocks on this modal dialog.
        textComponent.requestFocus();
        setVisible(true);
    }

    /**
     * Appelée lorsque l'on clique sur le bouton de validation.
     */
    private void validation() {
        // The text is trimmed before it is stored. If null is not allowed, blank text closes the
        // dialog as cancelled. If null is allowed, blank text is accepted as null, so callers must
        // use isNotCancelled() to tell this apart from a cancel.
        reponse = textComponent.getText();
        if (!nullautorise) {
            if (reponse == null) {
                this.dispose(false);
            } else {
                reponse = reponse.trim();
                if (reponse.length() == 0) {
                    this.dispose(false);
                } else {
                    this.dispose(true);
                }
            }
        } else {
            if (reponse != null) {
                reponse = reponse.trim();
                if (reponse.length() == 0) {
                    reponse = null;
                }
            }
            this.dispose(true);
        }
    }

    /**
     * Mise à jour l'état enabled du bouton de validation.
     */
    private void acceptButtonEnabling() {
        // Whitespace-only text counts as empty here, matching the trim done in validation().
        String texte = textComponent.getText();
        if (!nullautorise) {
            if ((texte == null) || (texte.trim().length() == 0)) {
                btValider.setEnabled(false);
            } else {
                btValider.setEnabled(true);
            }
        } else {
            btValider.setEnabled(true);
        }
    }

    /**
     * Listener pour les changements de valeur du champ.
     */
    class FieldListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            acceptButtonEnabling();
        }

        public void insertUpdate(DocumentEvent e) {
            acceptButtonEnabling();
        }

        public void removeUpdate(DocumentEvent e) {
            acceptButtonEnabling();
        }
    }
}
