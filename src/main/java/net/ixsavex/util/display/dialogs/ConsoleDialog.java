/*
 * Copies everything the program prints to standard output and standard error into a read-only
 * scrolling text area, and still passes each write on to the streams that were in place before.
 * The redirection starts as soon as the constructor runs, whether or not the window is ever shown.
 * showOrRequestFocus opens the non-modal window the first time, then refocuses or reshows it.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JTextArea;

import net.ixsavex.util.display.DisplaySwingUtils;

public class ConsoleDialog extends GridBagLayoutDialog {

   private JTextArea textArea; 
   /**
    * Set to true after the first showOrRequestFocus, so the remembered placement is applied only
    * once.
    */
   private boolean init = false;

   public ConsoleDialog(Frame owner) throws IOException {
        super(owner, localize("console_title"));
        setModal(false);
        textArea = new JTextArea();
        textArea.setFocusable(true);        
        textArea.setEditable(false);
        gridBagLayoutBuilder.addScrollComponent(textArea, 1, new Dimension(300, 200));
        JButton[] buts = new JButton[2];
        JButton clearButton = DisplaySwingUtils.createLocalizedButton("button_clear", true);
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textArea.setText(null);
            }
        });
        buts[0] = clearButton;
        JButton exitButton = createCancelButton(localize("button_close"), true);
        buts[1] = exitButton;
        this.gridBagLayoutBuilder.addButtonPanel(buts);

        // The current System.out is captured before it is replaced, so the echo goes to the
        // previous stream and not back into this one.
        InternalOutputStream ios = new InternalOutputStream(System.out);
        System.setOut(new PrintStream(ios, true));

        ios = new InternalOutputStream(System.err);
        System.setErr(new PrintStream(ios, true));
   }

   public void showOrRequestFocus() {
        if (!init) {
            showWithMemory();
            init = true;
        } else if (isVisible()) {
            requestFocus();
        } else {
            setVisible(true);
        }
   }

    class InternalOutputStream extends ByteArrayOutputStream {

        PrintStream systemPrintStream;

        InternalOutputStream(PrintStream systemPrintStream) {
            this.systemPrintStream = systemPrintStream;
        }

        /**
         * Each chunk is appended to the text area and the buffer is then cleared, so it never
         * holds more than the latest write.
         */
        public void write(byte[] b, int off, int len) {
            super.write(b, off, len);
            this.systemPrintStream.write(b, off, len);
            textArea.append(toString());
            reset();
        }

        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }
    }

}
