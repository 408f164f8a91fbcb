/*
 * Shows a throwable's full stack trace in a scrollable, non-wrapping text area with a single close
 * button, then displays the dialog.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ThrowableDialog extends GridBagLayoutDialog {

    public ThrowableDialog(Dialog parent, String titre, Throwable th) {
        super(parent, titre);
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        // Flushing puts everything printed into the StringWriter before its text is read.
        printWriter.flush();
        JTextArea monJTextArea = new JTextArea(stringWriter.toString());
        monJTextArea.setWrapStyleWord(false);
        monJTextArea.setLineWrap(false);
        JScrollPane monJScrollPane = new JScrollPane(monJTextArea);
        // The scroll bars are kept out of the focus cycle, so tabbing moves between the text and
        // the close button.
        monJScrollPane.getVerticalScrollBar().setFocusable(false);
        monJScrollPane.getHorizontalScrollBar().setFocusable(false);
        monJScrollPane.setPreferredSize(new Dimension(200, 250));
        gridBagLayoutBuilder.addComponent(monJScrollPane, 1.0);
        JButton[] buttons = new JButton[1];
        buttons[0] = createLocalizedCancelButton("button_close", true);
        gridBagLayoutBuilder.addButtonPanel(buttons);
        showWithMemory();
    }

}
