package net.ixsavex.util.display.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.ixsavex.util.display.DisplaySwingUtils;

/**
 * Boîte de dialogue avec un simple libellé de texte.
 */
public class MessageDialog extends GridBagLayoutDialog {

    /**
     * Constante décrivant un message d'erreur.
     */
    public final static short ERROR_TYPE = 4;

    /**
     * Constante décrivant un message d'avertissement.
     */
    public final static short WARNING_TYPE = 2;

    /**
     * Constante décrivant un message d'information.
     */
    public final static short INFO_TYPE = 1;

    /**
     * Type de message.
     */
    private short type = INFO_TYPE;

    /**
     * Constructeur de la boîte de dialogue.
     *
     * @param parent Boîte de dialogue parent.
     * @param title Titre de la boîte de dialogue.
     * @param message Message de la boite
     */
    public MessageDialog(Dialog parent, String title, String message) {
        super(parent, title);
        initialise(message, parent, INFO_TYPE, false);
    }

    /**
     * Constructeur de la boîte de dialogue.
     *
     * @param parent Boîte de dialogue parent.
     * @param titre Titre de la boîte de dialogue.
     * @param type Type du messasge.
     * @param message Message de la boite
     */
    public MessageDialog(Dialog parent, String titre, String message, short type) {
        super(parent, titre);
        initialise(message, parent, type, false);
    }

    /**
     * Constructeur de la boîte de dialogue.
     *
     * @param parent Fenêtre parent.
     * @param title Titre de la boîte de dialogue.
     * @param message Message de la boite
     */
    public MessageDialog(Frame parent, String title, String message) {
        super(parent, title);
        initialise(message, parent, INFO_TYPE, false);
    }

    /**
     * Constructeur de la boîte de dialogue.
     *
     * @param parent Fenêtre parent.
     * @param title Titre de la boîte de dialogue.
     * @param message Message de la boite
     * @param type Type du messasge.
     */
    public MessageDialog(Frame parent, String title, String message, short type) {
        super(parent, title);
        initialise(message, parent, type, false);
    }

    /**
     * Constructeur de la boîte de dialogue.
     *
     * @param parent Fenêtre parent.
     * @param title Titre de la boîte de dialogue.
     * @param message Message de la boite
     * @param type Type du messasge.
     * @param focusable Booléen indiquant si le texte du message peut recevoir le focus
     */
    public MessageDialog(Frame parent, String title, String message, short type, boolean focusable) {
        super(parent, title);
        initialise(message, parent, type, focusable);
    }

    /**
     * Constructeur de la boîte de dialogue.
     *
     * @param title Titre de la boîte de dialogue.
     * @param message Message de la boite
     * @param type Type du messasge.
     */
    public MessageDialog(String title, String message, short type) {
        super(title);
        initialise(message, null, type, false);
    }

    /**
     * Méthode devant être appelée par le constructeur pour construire la boîte de dialogue.
     */
    private void initialise(String message, Component parentForLocalization, short type, boolean focusable) {
        this.type = type;
        // INFO_TYPE shows no icon. WARNING_TYPE shows the warning icon, and any other value, not
        // only ERROR_TYPE, shows the error icon.
        if (type != INFO_TYPE) {
            String iconURL = "error";
            if (type == WARNING_TYPE) {
                iconURL = "warning";
            }
            ImageIcon icon = new ImageIcon(getToolkit().getImage(getClass().getResource("images/" + iconURL + ".png")));
            GridBagConstraints gbc0 = new GridBagConstraints();
            gbc0.insets = new Insets(15, 15, 15, 15);
            gridBagLayoutBuilder.addComponent(new JLabel(icon), gbc0);
        }
        GridBagConstraints gbc = DisplaySwingUtils.getFillConstraints(0.0);
        gbc.insets = new Insets(2, 2, 5, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JTextArea textarea = gridBagLayoutBuilder.addMultiLineLabel(message, 35, gbc);
        // Only turns focusability on. When false, the builder's own setting is kept.
        if (focusable) {
            textarea.setFocusable(true);
        }
        gridBagLayoutBuilder.addGlue(1.0, new Dimension(150, 10));
        JButton closeButton = createCancelButton(localize("button_close"), true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{closeButton});
        pack();
        // Focus is requested before setVisible(true), because that call blocks on a modal dialog.
        closeButton.requestFocus();
        setLocationRelativeTo(parentForLocalization);
        setVisible(true);
    }
}
