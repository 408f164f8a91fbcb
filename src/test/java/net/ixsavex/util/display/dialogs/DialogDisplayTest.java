/*
 * Opens each dialog through helpers shared with DialogResultTest, finds the window, checks what it
 * shows, clicks its close button and waits on the future from open. The console test builds its
 * dialog directly instead, and restores System.out and System.err afterwards.
 */
package net.ixsavex.util.display.dialogs;

import static net.ixsavex.util.display.dialogs.DialogResultTest.all;
import static net.ixsavex.util.display.dialogs.DialogResultTest.button;
import static net.ixsavex.util.display.dialogs.DialogResultTest.call;
import static net.ixsavex.util.display.dialogs.DialogResultTest.click;
import static net.ixsavex.util.display.dialogs.DialogResultTest.edt;
import static net.ixsavex.util.display.dialogs.DialogResultTest.find;
import static net.ixsavex.util.display.dialogs.DialogResultTest.get;
import static net.ixsavex.util.display.dialogs.DialogResultTest.open;
import static net.ixsavex.util.display.dialogs.DialogResultTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ListResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DialogDisplayTest {

    @AfterEach
    void closeAll() throws Exception {
        // closeAll is an instance method, so a fresh DialogResultTest is made to run it after each
        // test.
        new DialogResultTest().closeAll();
    }

    @Test
    void htmlDialogShowsTheHtml() throws Exception {
        CompletableFuture<HtmlDialog> f = open(() -> new HtmlDialog((Frame) null, "Grid", "<html><body><h1>Prefix</h1></body></html>"));
        HtmlDialog d = find(HtmlDialog.class, f);
        Document doc = all(d, JEditorPane.class).get(0).getDocument();
        assertTrue(doc instanceof HTMLDocument);
        // The document holds only the text of the HTML, so after trimming it is just the heading.
        assertEquals("Prefix", call(() -> doc.getText(0, doc.getLength())).trim());
        click(button(d, "button_close"));
        get(f);
    }

    @Test
    void throwableDialogShowsTheStackTrace() throws Exception {
        CompletableFuture<ThrowableDialog> f = open(() -> new ThrowableDialog((Dialog) null, "Error", new IllegalStateException("boom")));
        ThrowableDialog d = find(ThrowableDialog.class, f);
        String text = texts(d);
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        // The exception is created inside this class, so its printed frames name this class.
        assertTrue(text.contains("at " + DialogDisplayTest.class.getName()));
        click(button(d, "button_close"));
        get(f);
    }

    @Test
    void logRecordDialogShowsTheMessage() throws Exception {
        // The message is a bundle key, so the dialog shows the localized pattern filled with the
        // parameter, "Hello Ann". With no Throwable there is only the close button.
        LogRecord record = new LogRecord(Level.WARNING, "greeting");
        record.setResourceBundle(new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][]{{"greeting", "Hello {0}"}};
            }
        });
        record.setParameters(new Object[]{"Ann"});
        CompletableFuture<LogRecordDialog> f = open(() -> new LogRecordDialog((Frame) null, "Log", record));
        LogRecordDialog d = find(LogRecordDialog.class, f);
        assertTrue(texts(d).contains("Hello Ann"));
        assertEquals(1, all(d, JButton.class).size());
        click(button(d, "button_close"));
        get(f);

        // No bundle: the raw message; a Throwable as last parameter is shown by "More...".
        LogRecord raw = new LogRecord(Level.SEVERE, "Disk {0} full");
        raw.setParameters(new Object[]{"C", new IOException("no space")});
        CompletableFuture<LogRecordDialog> f2 = open(() -> new LogRecordDialog((Frame) null, "Log", raw));
        LogRecordDialog d2 = find(LogRecordDialog.class, f2);
        assertTrue(texts(d2).contains("Disk {0} full"));
        // The Throwable passed as the last parameter enables "More", which opens a ThrowableDialog
        // that find locates through the same future. That dialog is closed before the log dialog.
        click(button(d2, "button_more"));
        ThrowableDialog more = find(ThrowableDialog.class, f2);
        assertTrue(texts(more).contains("java.io.IOException: no space"));
        click(button(more, "button_close"));
        click(button(d2, "button_close"));
        get(f2);
    }

    @Test
    void consoleDialogShowsTheOutput() throws Exception {
        // Output printed while the console is open ends up in its text area, so the original
        // streams are saved here and put back in finally.
        PrintStream out = System.out;
        PrintStream err = System.err;
        try {
            ConsoleDialog console = call(() -> new ConsoleDialog(null));
            edt(console::showOrRequestFocus);
            assertTrue(call(console::isShowing));
            System.out.println("to the console");
            System.err.print("oops");
            JTextArea area = all(console, JTextArea.class).get(0);
            // Both streams write into one area, in the order written.
            assertEquals("to the console" + System.lineSeparator() + "oops", call(area::getText));
            edt(button(console, "button_clear")::doClick);
            assertEquals("", call(area::getText));
            // After close, the same instance can be shown again with showOrRequestFocus.
            edt(button(console, "button_close")::doClick);
            assertFalse(call(console::isShowing));
            edt(console::showOrRequestFocus);
            assertTrue(call(console::isShowing));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }
}
