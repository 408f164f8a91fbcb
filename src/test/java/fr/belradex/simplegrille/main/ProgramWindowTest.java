/*
 * Helpers that run Swing work on the event dispatch thread with invokeAndWait, walk the component
 * tree to find menu items, buttons and text components, and poll the open windows for dialogs. A
 * test calls start, which runs the program's main method and waits for the main frame, and then
 * edits and clicks through these helpers. Commands that open a modal dialog are posted with
 * clickLater, because doClick does not return while the dialog is open; the test then finds the
 * dialog by polling and closes it with answer or choose. Each test gets its own temporary
 * directory, and every window is disposed after each test.
 */
package fr.belradex.simplegrille.main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the real window the start class builds: finds components, clicks, types and answers the
 * modal dialogs from the test thread. The window tests extend it.
 */
abstract class ProgramWindowTest {

    /**
     * Fresh for each test; sample copies and saved files live here, so these tests do not write to
     * the repository's sample.
     */
    @TempDir
    Path dir;

    /**
     * Disposing every window ensures that waitFor in the next start cannot return a frame from an
     * earlier run; tests also call this midway before starting again.
     */
    @AfterEach
    void closeWindows() throws Exception {
        edt(new Runnable() {

            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }

    /**
     * A copy of the repository's sample grid, under the given name in the test's directory.
     */
    File sample(String name) throws Exception {
        // Paths.get resolves against the working directory, so the tests must run where
        // sample.dsms sits; Files.copy throws if the target name already exists.
        return Files.copy(Paths.get("sample.dsms"), dir.resolve(name)).toFile();
    }

    MainFrame start(File file) throws Exception {
        // A null file passes no argument; otherwise the path string goes in as given, so a
        // relative File stays relative. The frame is then found by polling, not returned by main.
        SimpleGrille.main((file == null) ? new String[0] : new String[]{file.getPath()});
        return waitFor(MainFrame.class);
    }

    static void edt(Runnable runnable) throws Exception {
        // Blocks until the runnable has finished on the event thread; an exception thrown inside
        // comes back wrapped.
        SwingUtilities.invokeAndWait(runnable);
    }

    static void click(final AbstractButton button) throws Exception {
        edt(new Runnable() {

            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * For commands that open a modal dialog, which blocks until the test answers it.
     */
    static void clickLater(final AbstractButton button) {
        // Queued and not awaited: doClick on this button does not return until the modal dialog it
        // opens is closed.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Types at the end of the text, as the keyboard does.
     */
    static void type(final JTextComponent textComponent, final String text) throws Exception {
        edt(new Runnable() {

            public void run() {
                // Moving the caret to the end first makes replaceSelection insert there instead of
                // replacing any selected text, so existing text is kept.
                textComponent.setCaretPosition(textComponent.getDocument().getLength());
                textComponent.replaceSelection(text);
            }
        });
    }

    static void setText(final JTextComponent textComponent, final String text) throws Exception {
        edt(new Runnable() {

            public void run() {
                textComponent.setText(text);
            }
        });
    }

    static <T> List<T> all(Component component, Class<T> type) {
        List<T> list = new ArrayList<T>();
        collect(component, type, list);
        return list;
    }

    /**
     * Depth-first, parent before children, so the list follows tree order, which index-based
     * lookups such as area rely on.
     */
    private static <T> void collect(Component component, Class<T> type, List<T> list) {
        if (type.isInstance(component)) {
            list.add(type.cast(component));
        }
        Component[] children = new Component[0];
        // A JMenu's items live in its popup and not among its own children, so getMenuComponents
        // is needed for menu items to be found.
        if (component instanceof JMenu) {
            children = ((JMenu) component).getMenuComponents();
        } else if (component instanceof Container) {
            children = ((Container) component).getComponents();
        }
        for (Component child : children) {
            collect(child, type, list);
        }
    }

    static String text(Component component) {
        if (component instanceof JLabel) {
            return ((JLabel) component).getText();
        } else if (component instanceof AbstractButton) {
            return ((AbstractButton) component).getText();
        } else if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        }
        // For any other component type the result is null, and shownTexts adds it to its list as
        // null.
        return null;
    }

    /**
     * Texts of the components of that type under root that the user can see.
     */
    static List<String> shownTexts(Component root, Class<? extends Component> type) throws Exception {
        // Flushed first so that pending events, including visibility changes, are handled before
        // isShowing is read.
        flush();
        List<String> list = new ArrayList<String>();
        for (Component component : all(root, type)) {
            // Hidden components, such as the forms of unselected pères, are skipped.
            if (component.isShowing()) {
                list.add(text(component));
            }
        }
        return list;
    }

    static <T extends AbstractButton> T button(Component root, Class<T> type, String text) {
        for (T button : all(root, type)) {
            // Matches by substring and returns the first in tree order, so toggles whose text is
            // wrapped in HTML still match their plain name.
            if ((button.getText() != null) && (button.getText().contains(text))) {
                return button;
            }
        }
        // fail always throws; its generic return type only lets the method compile.
        return fail("no button " + text);
    }

    static JMenuItem item(MainFrame mainFrame, String key) {
        for (JMenuItem menuItem : all(mainFrame.getJMenuBar(), JMenuItem.class)) {
            // Menu items are found by component name with the menu_ prefix, not by their shown
            // text.
            if (("menu_" + key).equals(menuItem.getName())) {
                return menuItem;
            }
        }
        return fail("no menu item " + key);
    }

    static void flush() throws Exception {
        // An empty runnable: invokeAndWait returns only after every event queued before it has
        // run.
        edt(new Runnable() {

            public void run() {
            }
        });
    }

    /**
     * Polls the open windows for a showing component of that type (a window itself included).
     */
    static <T extends Component> T waitFor(final Class<T> type) throws Exception {
        // Up to 200 polls 50 ms apart, about ten seconds, before the test fails.
        for (int i = 0; i < 200; i++) {
            final List<T> found = new ArrayList<T>();
            edt(new Runnable() {

                // Swing components are read on the event thread, which owns them.
                public void run() {
                    for (Window window : Window.getWindows()) {
                        for (T component : all(window, type)) {
                            if (component.isShowing()) {
                                found.add(component);
                            }
                        }
                    }
                }
            });
            if (!found.isEmpty()) {
                // The first match wins, in window order and then tree order.
                return found.get(0);
            }
            Thread.sleep(50);
        }
        return fail("no " + type.getSimpleName() + " shown");
    }

    /**
     * Answers the open JOptionPane and returns its message.
     */
    static String answer(final int option) throws Exception {
        final JOptionPane optionPane = waitFor(JOptionPane.class);
        edt(new Runnable() {

            public void run() {
                // Setting the value closes the option pane's dialog as if its button had been
                // pressed, which ends the program's modal wait.
                optionPane.setValue(Integer.valueOf(option));
            }
        });
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(optionPane.getMessage());
    }

    /**
     * Chooses the file in the open chooser, or cancels it when file is null; returns the
     * directory the chooser showed first.
     */
    static File choose(final File file) throws Exception {
        final JFileChooser fileChooser = waitFor(JFileChooser.class);
        // Read before any selection, so it is the directory the program set when it opened the
        // chooser.
        File directory = fileChooser.getCurrentDirectory();
        edt(new Runnable() {

            public void run() {
                if (file == null) {
                    // Cancel and approve each end the chooser's modal wait, with the matching
                    // result.
                    fileChooser.cancelSelection();
                } else {
                    fileChooser.setSelectedFile(file);
                    fileChooser.approveSelection();
                }
            }
        });
        return directory;
    }

    static void waitClosed(Window window) throws Exception {
        // Waits up to about ten seconds for the window to be disposed.
        for (int i = 0; (i < 200) && (window.isDisplayable()); i++) {
            Thread.sleep(50);
        }
        assertFalse(window.isDisplayable());
        // The event that closed the window (and any System.exit after it) is done.
        flush();
    }

}
