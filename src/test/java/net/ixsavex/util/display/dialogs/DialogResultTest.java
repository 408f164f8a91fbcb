/*
 * Exercises the modal dialogs of this package end to end. open builds a dialog on the event thread
 * and returns a future that completes when its blocking constructor returns, which happens once
 * the dialog has closed. find polls for the showing window, and the helpers call, edt, click and
 * pressF2 carry every read or action onto the event thread. Each test therefore follows one order:
 * open, find, drive the components, then get the future to read the answer. all walks the
 * component tree, and button and texts are built on it.
 */
package net.ixsavex.util.display.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.IntegerList;

/**
 * The dialogs are modal and block in their constructor: each is opened on the event thread as a
 * caller does, found among the windows and answered from the test thread.
 */
class DialogResultTest {

    /** Opens a dialog later on the event thread; the future ends when its constructor returns. */
    static <T> CompletableFuture<T> open(Callable<T> caller) {
        // The future completes on the event thread only after the constructor returns, so get(f)
        // both waits for the dialog to close and hands back the finished dialog for its getters.
        CompletableFuture<T> future = new CompletableFuture<T>();
        SwingUtilities.invokeLater(() -> {
            try {
                future.complete(caller.call());
            } catch (Throwable t) {
                // Every throwable, Errors included, goes into the future, so the test thread sees
                // a failing constructor through get instead of losing it on the event thread.
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    /**
     * A ten-second bound on every wait makes a dialog that never closes fail with a
     * TimeoutException rather than hang the run.
     */
    static <T> T get(Future<T> future) throws Exception {
        return future.get(10, TimeUnit.SECONDS);
    }

    /** Waits for a showing window of the class; fails at once if the opening ended first. */
    static <D extends Window> D find(Class<D> cls, Future<?> opening) throws Exception {
        // Polls every 20 ms for up to ten seconds, skipping windows that are not showing, since
        // Window.getWindows can list those as well.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (cls.isInstance(w) && w.isShowing()) {
                    return cls.cast(w);
                }
            }
            // If the dialog's constructor has already ended, get rethrows its failure wrapped in
            // an ExecutionException; if it ended normally, fail reports that the window was never
            // seen.
            if (opening.isDone()) {
                opening.get();
                fail(cls.getSimpleName() + " ended before it was found");
            }
            Thread.sleep(20);
        }
        // fail is generic in its return type, so it can serve as the value the method must return
        // after the loop.
        return fail("no " + cls.getSimpleName() + " shown");
    }

    static <T> T call(Callable<T> callable) throws Exception {
        // Runs the callable on the event thread and waits for its value on the test thread, under
        // the same ten-second bound as get.
        FutureTask<T> task = new FutureTask<T>(callable);
        SwingUtilities.invokeLater(task);
        return get(task);
    }

    static void edt(Runnable runnable) throws Exception {
        // invokeAndWait blocks until the runnable has run, so it is used only for actions that do
        // not open or close a modal dialog.
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Later, since a click may open another modal dialog. */
    static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    static void pressF2(JDialog dialog) {
        SwingUtilities.invokeLater(() -> {
            // Finds the action bound to F2 with no modifiers in the root pane's
            // WHEN_IN_FOCUSED_WINDOW map and runs it directly, so no real key press and no focus
            // are needed.
            Object name = dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
            dialog.getRootPane().getActionMap().get(name).actionPerformed(new ActionEvent(dialog, 0, null));
        });
    }

    /**
     * Depth first: a match is added before its own descendants, so the list follows component
     * order, which get(0), get(1) and get(2) in the tests rely on.
     */
    static <C> List<C> all(Container root, Class<C> cls) {
        List<C> list = new ArrayList<C>();
        for (Component c : root.getComponents()) {
            if (cls.isInstance(c)) {
                list.add(cls.cast(c));
            }
            if (c instanceof Container) {
                list.addAll(all((Container) c, cls));
            }
        }
        return list;
    }

    static JButton button(Container root, String key) {
        for (JButton b : all(root, JButton.class)) {
            // Matches on a prefix of the localized label, and the first match in tree order wins.
            if (b.getText().startsWith(DialogL10n.localize(key))) {
                return b;
            }
        }
        return fail("no button " + key);
    }

    static String texts(Container root) throws Exception {
        // Read on the event thread: every label's text first, then every text component's, one per
        // line, so tests check with contains.
        return call(() -> {
            StringBuilder buf = new StringBuilder();
            for (JLabel l : all(root, JLabel.class)) {
                buf.append(l.getText()).append('\n');
            }
            for (JTextComponent t : all(root, JTextComponent.class)) {
                buf.append(t.getText()).append('\n');
            }
            return buf.toString();
        });
    }

    /** A dialog left open by a failed test must not be found by the next one. */
    @AfterEach
    void closeAll() throws Exception {
        // Runs after every test, whether it passed or not; disposing a modal dialog also ends its
        // modal loop, which lets the blocked constructor return.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void messageDialogShowsTextAndIcon() throws Exception {
        // The cast to Frame picks the owner-frame constructor, here with no owner.
        CompletableFuture<MessageDialog> f = open(() -> new MessageDialog((Frame) null, "Save", "Disk full", MessageDialog.ERROR_TYPE));
        MessageDialog d = find(MessageDialog.class, f);
        assertTrue(texts(d).contains("Disk full"));
        // The first label in tree order is expected to carry the icon, and the ERROR_TYPE icon is
        // checked by its width of 32.
        assertEquals(32, all(d, JLabel.class).get(0).getIcon().getIconWidth());
        click(button(d, "button_close"));
        get(f);
    }

    @Test
    void yesNoDialogsGiveTheAnswer() throws Exception {
        // Each row of expected pairs isYes with isNotCancelled for the key at the same index: Yes
        // gives true, true; No gives false, true; Cancel gives false, false.
        String[] keys = {"button_yes", "button_no", "button_cancel"};
        boolean[][] expected = {{true, true}, {false, true}, {false, false}};
        for (int i = 0; i < keys.length; i++) {
            CompletableFuture<YesNoCancelDialog> f = open(() -> new YesNoCancelDialog((Frame) null, "Exit", "Save first?"));
            click(button(find(YesNoCancelDialog.class, f), keys[i]));
            assertEquals(expected[i][0], get(f).isYes(), keys[i]);
            assertEquals(expected[i][1], get(f).isNotCancelled(), keys[i]);
        }
        // YesNoDialog has only Yes and No, so just the first two keys are used and isYes is true
        // only for i == 0.
        for (int i = 0; i < 2; i++) {
            CompletableFuture<YesNoDialog> f = open(() -> new YesNoDialog((Frame) null, "Delete", "Sure?"));
            click(button(find(YesNoDialog.class, f), keys[i]));
            assertEquals(i == 0, get(f).isYes());
        }
        // No has the focus, so Enter at once answers No.
        CompletableFuture<YesNoDialog> f = open(() -> new YesNoDialog((Frame) null, "Delete", "Sure?"));
        YesNoDialog d = find(YesNoDialog.class, f);
        JButton no = button(d, "button_no");
        // Focus reaches the No button some time after the dialog shows, so the focus owner is
        // polled on the event thread for up to ten seconds before Enter is sent.
        long end = System.currentTimeMillis() + 10000;
        while (call(d::getFocusOwner) != no && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertSame(no, call(d::getFocusOwner));
        // The key event goes straight to the No button, so the answer depends only on how that
        // button reacts to Enter; it is posted later because it closes the modal dialog.
        SwingUtilities.invokeLater(() -> no.dispatchEvent(new KeyEvent(no, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        assertFalse(get(f).isYes());
    }

    @Test
    void inputDialogGivesTrimmedTextOrNull() throws Exception {
        // With an empty initial text, one row and null not allowed, accept stays disabled for
        // whitespace only and turns on once trimmed text remains.
        CompletableFuture<InputDialog> f = open(() -> new InputDialog((Frame) null, "Name", "Your name?", "", 1, false));
        InputDialog d = find(InputDialog.class, f);
        JTextField field = all(d, JTextField.class).get(0);
        JButton accept = button(d, "button_accept");
        assertFalse(call(accept::isEnabled));
        edt(() -> field.setText("   "));
        assertFalse(call(accept::isEnabled));
        edt(() -> field.setText("  Ann "));
        assertTrue(call(accept::isEnabled));
        // F2 accepts just as the button does, and the answer comes back trimmed: "  Ann " gives
        // "Ann".
        pressF2(d);
        assertEquals("Ann", get(f).getText());
        // Read after get(f) has returned, so the dialog has closed and its cancelled state is
        // final.
        assertTrue(d.isNotCancelled());

        // Several rows give a text area; with null allowed, blank text is accepted as null.
        CompletableFuture<InputDialog> f2 = open(() -> new InputDialog((Frame) null, "Note", null, "old", 3, true));
        InputDialog d2 = find(InputDialog.class, f2);
        JTextArea area = all(d2, JTextArea.class).get(0);
        // A space, a newline and a space trim to empty, which with null allowed is accepted and
        // read back as null rather than as an empty string.
        edt(() -> area.setText(" \n "));
        click(button(d2, "button_accept"));
        assertNull(get(f2).getText());
        assertTrue(d2.isNotCancelled());

        // A valid initial answer can be accepted as it is.
        CompletableFuture<InputDialog> f3 = open(() -> new InputDialog((Frame) null, "Name", "Your name?", "hello", 1, false));
        InputDialog d3 = find(InputDialog.class, f3);
        assertTrue(call(button(d3, "button_accept")::isEnabled));
        pressF2(d3);
        assertEquals("hello", get(f3).getText());
    }

    @Test
    void checkBoxDialogGivesTheCheckedBoxes() throws Exception {
        // None of the three boxes starts checked; the check, uncheck and check steps show accept
        // follows whether any box is checked.
        CompletableFuture<CheckBoxDialog> f = open(() -> new CheckBoxDialog(null, "Columns", "Which?", new Object[]{"a", "b", "c"}));
        CheckBoxDialog d = find(CheckBoxDialog.class, f);
        List<JCheckBox> boxes = all(d, JCheckBox.class);
        JButton accept = button(d, "button_accept");
        assertFalse(call(accept::isEnabled));
        edt(() -> boxes.get(1).doClick());
        assertTrue(call(accept::isEnabled));
        edt(() -> boxes.get(1).doClick());
        assertFalse(call(accept::isEnabled));
        edt(() -> {
            boxes.get(1).doClick();
            boxes.get(2).doClick();
        });
        click(accept);
        // getCheckBoxValues gives one flag per box in display order, while getCheckBoxCount is 2
        // here, the number of checked boxes and not the three offered.
        assertArrayEquals(new boolean[]{false, true, true}, get(f).getCheckBoxValues());
        assertEquals(2, d.getCheckBoxCount());
        assertTrue(d.isNotCancelled());
    }

    @Test
    void radioDialogGivesTheChosenIndex() throws Exception {
        // Accept is disabled until a choice is made; clicking the third radio button enables it
        // and gives index 2.
        CompletableFuture<RadioDialog> f = open(() -> new RadioDialog((Dialog) null, "Size", "Pick one", new Object[]{"S", "M", "L"}));
        RadioDialog d = find(RadioDialog.class, f);
        JButton accept = button(d, "button_accept");
        assertFalse(call(accept::isEnabled));
        edt(() -> all(d, JRadioButton.class).get(2).doClick());
        click(accept);
        assertEquals(2, get(f).getSelectedIndex());

        // With components, a click on the component chooses its row.
        JLabel[] labels = {new JLabel("red"), new JLabel("blue")};
        // When the items are components, a MOUSE_CLICKED on the second label selects row 1 without
        // touching its radio button.
        CompletableFuture<RadioDialog> f2 = open(() -> new RadioDialog((Dialog) null, "Colour", null, labels));
        RadioDialog d2 = find(RadioDialog.class, f2);
        edt(() -> labels[1].dispatchEvent(new MouseEvent(labels[1], MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        click(button(d2, "button_accept"));
        assertEquals(1, get(f2).getSelectedIndex());
    }

    /**
     * Serves the given values as an IntegerList by index, reading the varargs array on each call.
     */
    static IntegerList ints(int... values) {
        return new IntegerList() {
            public int getIntegerCount() {
                return values.length;
            }

            public int getInteger(int index) {
                return values[index];
            }
        };
    }

    @Test
    void uiConfigDialogWithoutFontGivesLanguageAndLevel() throws Exception {
        // fr is listed before en, en is the current language and the user level is 1; with only
        // the lang and level keys, no font is offered and getUiFont is null.
        int fr = LangInteger.parse("fr");
        UiConfigDialog.Parameters parameters = new UiConfigDialog.Parameters();
        parameters.setUiLangInteger(LangInteger.parse("en"));
        parameters.setAvailableLangIntegerList(ints(fr, LangInteger.parse("en")));
        parameters.setUserLevel(1);
        CompletableFuture<UiConfigDialog> f = open(() -> new UiConfigDialog(null, parameters, new String[]{"lang", "level"}));
        UiConfigDialog d = find(UiConfigDialog.class, f);
        List<JComboBox> combos = all(d, JComboBox.class);
        // Items print as the code followed by " = ", so startsWith shows en is preselected.
        assertTrue(call(() -> combos.get(0).getSelectedItem().toString()).startsWith("en = "));
        edt(() -> {
            // The results below show index 1 of the first combo gives fr and index 1 of the second
            // gives level 2.
            combos.get(0).setSelectedIndex(1);
            combos.get(1).setSelectedIndex(1);
        });
        pressF2(d);
        UiConfigDialog.Result result = get(f).getResult();
        assertEquals(fr, result.getUiLangInteger());
        assertEquals(2, result.getUiLevel());
        assertNull(result.getUiFont());
    }

    @Test
    void uiConfigDialogWithFontGivesTheChosenFont() throws Exception {
        UiConfigDialog.Parameters parameters = new UiConfigDialog.Parameters();
        // Only the font key is given; the dialog starts from a plain Dialog font of size 12.
        parameters.setUIFont(new Font("Dialog", Font.PLAIN, 12));
        CompletableFuture<UiConfigDialog> f = open(() -> new UiConfigDialog(null, parameters, new String[]{"font"}));
        UiConfigDialog d = find(UiConfigDialog.class, f);
        List<JComboBox> combos = all(d, JComboBox.class);
        edt(() -> {
            combos.get(1).setSelectedItem(20);
            // Style index 3 is expected to mean Font.BOLD + Font.ITALIC, that is 1 + 2 = 3.
            combos.get(2).setSelectedIndex(3);
        });
        click(button(d, "button_accept"));
        Font font = get(f).getResult().getUiFont();
        assertEquals("Dialog", font.getName());
        assertEquals(20, font.getSize());
        assertEquals(Font.BOLD + Font.ITALIC, font.getStyle());
    }

    @Test
    void externalBrowserDialogGivesTheCommandFormat() throws Exception {
        // INIT_TYPE chooses the init title, and the field starts with the format's text without
        // its {0} argument, trimmed.
        CompletableFuture<ExternalBrowserDialog> f = open(() -> new ExternalBrowserDialog(null, new MessageFormat("firefox {0}"), ExternalBrowserDialog.INIT_TYPE));
        ExternalBrowserDialog d = find(ExternalBrowserDialog.class, f);
        assertEquals(DialogL10n.localize("externalbrowser_title_init"), d.getTitle());
        // The instructions name {url} as the place where the address goes, rather than {0}.
        assertTrue(texts(d).contains("{url}"));
        JTextField field = all(d, JTextField.class).get(0);
        assertEquals("firefox", call(field::getText));
        // A second {url} is refused: an error is shown and the dialog stays open.
        edt(() -> field.setText("b {url} {url}"));
        pressF2(d);
        // The error is a second modal MessageDialog shown while f is still pending; this is why
        // pressF2 posts its action later instead of waiting for it.
        MessageDialog error = find(MessageDialog.class, f);
        assertTrue(texts(error).contains(DialogL10n.localize("externalbrowser_error_newpattern")));
        click(button(error, "button_close"));
        // MessageFormat treats single quotes as quoting, so the expected output keeping them shows
        // the dialog escapes them when it turns {url} into argument 0.
        edt(() -> field.setText("'my browser' --new {url} now"));
        pressF2(d);
        MessageFormat format = get(f).getValidMessageFormat();
        assertEquals("'my browser' --new http://x/?a=1 now", format.format(new Object[]{"http://x/?a=1"}));
    }
}
