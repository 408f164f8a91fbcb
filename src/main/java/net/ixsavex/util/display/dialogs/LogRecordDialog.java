package net.ixsavex.util.display.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import net.ixsavex.util.display.DisplaySwingUtils;

/**
 * Boîte de dialogue décrivant une information d'un objet LogRecord fournie par un système de log.
 *
 *
 */
public class LogRecordDialog extends GridBagLayoutDialog {

    /**
     * Throwable liée à la notification. Elle peut être une exception contenue dans les paramètres
     * de la notification ou l'exception se trouvant dans le corps du message (ou nulle).
     */
    private Throwable throwable;

    /**
     * Constructeur de la boîte de notification.
     *
     * @param parentDialog Boîte de dialogue parent.
     * @param title Titre de la boîte de dialogue.
     * @param record LogRecord décrivant l'information.
     */
    public LogRecordDialog(Dialog parentDialog, String title, LogRecord record) {
        super(parentDialog, title);
        init(record);
    }

    /**
     * Constructeur de la boîte de notification.
     *
     * @param parent Fenêtre parent.
     * @param title Titre de la boîte de dialogue.
     * @param record LogRecord décrivant l'information.
     */
    public LogRecordDialog(Frame parent, String title, LogRecord record) {
        super(parent, title);
        init(record);
    }

    /**
     * Initialisation de la boîte de dialogue.
     */
    private void init(LogRecord record) {
        // A Throwable in the last parameter takes precedence over record.getThrown() and is
        // removed before formatting. For example, parameters ["a", ex] become ["a"], and throwable
        // becomes ex. An empty array, or one holding only a Throwable, leaves parameters null.
        Object[] parameters = record.getParameters();
        throwable = record.getThrown();
        // Un dernier paramètre de type Throwable est retiré des paramètres du message.
        if ((parameters != null) && (parameters.length > 0)) {
            int length = parameters.length;
            Object param = parameters[length - 1];
            if (param instanceof Throwable) {
                throwable = (Throwable) param;
                if (length > 1) {
                    Object[] cuParams = new Object[length - 1];
                    System.arraycopy(parameters, 0, cuParams, 0, cuParams.length);
                    parameters = cuParams;
                } else {
                    parameters = null;
                }
            }
        } else {
            parameters = null;
        }
        String msg = record.getMessage();
        ResourceBundle rb = record.getResourceBundle();
        String message = "";
        // Without a bundle, or if the key is missing from it, the raw message is shown and parameters
        // are not substituted. Parameters are formatted only when the lookup succeeds, using the
        // bundle's locale.
        try {
            message = (rb != null) ? rb.getString(msg) : msg;
            if ((rb != null) && (parameters != null)) {
                message = new MessageFormat(message, rb.getLocale()).format(parameters);
            }
        } catch (MissingResourceException ex) {
            message = msg;
        }
        String iconURL = "warning.png";
        // Levels are compared by identity. Only Level.SEVERE gets the error icon, and every other
        // level, including INFO, gets the warning icon.
        if (record.getLevel() == Level.SEVERE) {
            iconURL = "error.png";
        }
        // The image path is resolved relative to the runtime class's package.
        ImageIcon icon = new ImageIcon(getToolkit().getImage(getClass().getResource("images/" + iconURL)));
        GridBagConstraints gbc0 = new GridBagConstraints();
        gbc0.insets = new Insets(15, 15, 15, 15);
        gbc0.anchor = GridBagConstraints.NORTHWEST;
        gridBagLayoutBuilder.addComponent(new JLabel(icon), gbc0);
        GridBagConstraints gbc = DisplaySwingUtils.getFillConstraints(0.0);
        gbc.insets = new Insets(2, 2, 5, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gridBagLayoutBuilder.addMultiLineLabel(message, 35, gbc);
        this.initButtonPanel(throwable != null);
        gridBagLayoutBuilder.addGlue(1.0, new Dimension(150, 10));
        // Reuses the last bounds of this dialog class, or packs and centres on first use. The call
        // blocks until the dialog closes.
        this.showWithMemory();
    }

    private void initButtonPanel(boolean throwableNotNull) {
        // The "more" button exists only when a Throwable was found, and it always comes after the
        // close button.
        int nombre = 1;
        if (throwableNotNull) {
            nombre = 2;
        }
        JButton[] boutons = new JButton[nombre];
        JButton bouton = createLocalizedCancelButton("button_close", true);
        boutons[0] = bouton;
        if (nombre > 1) {
            bouton = DisplaySwingUtils.createLocalizedButton("button_more", true, "...");
            boutons[1] = bouton;
            bouton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The throwable dialog is owned by this dialog, so it stacks above it.
                    ThrowableDialog dialog = new ThrowableDialog(LogRecordDialog.this, GridBagLayoutDialog.localize("throwable_title"), throwable);
                }
            });
        }
        gridBagLayoutBuilder.addButtonPanel(boutons);
    }
}
