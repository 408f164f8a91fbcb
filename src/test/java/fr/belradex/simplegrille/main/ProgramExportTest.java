/*
 * Covers three export paths from the main window: the HTML preview with its copy and browser
 * export, generating new atlas files from a list of prefixes, and compiling several .dsms files
 * into one XML file. Each test works in the inherited directory dir. Wherever a click opens a
 * window, the test clicks with clickLater and then finds the window with waitFor or answers it
 * with answer.
 */
package fr.belradex.simplegrille.main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.simplegrille.dialogs.DesmodoExportDialog;
import fr.belradex.simplegrille.dialogs.GenerateFilesDialog;
import fr.belradex.simplegrille.panels.SaisieContextePanel;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.tools.BuildUtils;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ProgramExportTest extends ProgramWindowTest {

    /**
     * The limit -1 keeps trailing empty parts: "a<h2>b<h2>" splits into "a", "b" and "", giving 2,
     * where the plain split would give 1. The part is a regular expression, which the tags used
     * here match literally.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    void htmlDialogCopyAndExport() throws Exception {
        MainFrame mainFrame = start(sample("sample.dsms"));
        // The third area of form 0 is the fr cell of row 2 of the Été form, typed but not saved,
        // and it still appears in the HTML.
        type(all(all(mainFrame, SaisieContextePanel.class).get(0), JTextArea.class).get(2), "vert <clair>");
        clickLater(item(mainFrame, "html"));
        JEditorPane editorPane = waitFor(JEditorPane.class);
        Window dialog = SwingUtilities.getWindowAncestor(editorPane);
        String html = editorPane.getText();
        // One h2 per pere, one h3 per contexte, one row per fils (the unsaved one too), a number
        // cell and one cell per language.
        assertEquals(1, count(html, "<h1>"));
        assertEquals(3, count(html, "<h2>"));
        assertEquals(5, count(html, "<h3>"));
        assertEquals(4, count(html, "<tr>"));
        // 4 rows of 3 cells (the number plus 2 languages) give 12.
        assertEquals(12, count(html, "<td>"));
        String text = editorPane.getDocument().getText(0, editorPane.getDocument().getLength());
        // (?s) lets .* cross line breaks; the pattern checks the order of prefix, pere, contexte,
        // row numbers and texts.
        assertTrue(text.matches("(?s)\\s*ARB\\s+Feuillage / Foliage\\s+Été / Summer\\s+1\\s+vert sombre\\s+dark green\\s+2\\s+vert <clair>\\s+Hiver / Winter.*"), text);
        click(button(dialog, JButton.class, "Copy"));
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied.contains("vert <clair>") && copied.contains("hard & heavy"), copied);
        // The export opens the file in a browser; in the test environment a stub appends each
        // address it is given to the log named by this variable, so one new line means one
        // opening.
        String logName = System.getenv("SIMPLEGRILLE_BROWSER_LOG");
        assertNotNull(logName, "the tests run with stubs/xdg-open and SIMPLEGRILLE_BROWSER_LOG");
        Path log = Paths.get(logName);
        List<String> before = Files.exists(log) ? Files.readAllLines(log) : List.of();
        click(button(dialog, JButton.class, "Export"));
        // Polls at most 200 times 50 ms, about 10 seconds, until the log exists and has grown.
        for (int i = 0; (i < 200) && ((!Files.exists(log)) || (Files.readAllLines(log).size() == before.size())); i++) {
            Thread.sleep(50);
        }
        List<String> lines = Files.readAllLines(log);
        assertEquals(before.size() + 1, lines.size());
        String address = lines.get(lines.size() - 1);
        assertTrue(address.endsWith(".html"), address);
        String exported = Files.readString(Paths.get(new URI(address)));
        assertTrue(exported.contains("<title>SimpleGrille - ARB</title>"));
        assertTrue(exported.contains("<h3>Été / Summer</h3>"));
        // The exported file escapes "<" and ">" as entities, while the editor's document text
        // above shows them raw.
        assertTrue(exported.contains("<td>vert &lt;clair&gt;</td>"));
        click(button(dialog, JButton.class, "Close"));
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void generateFiles() throws Exception {
        MainFrame mainFrame = start(sample("sample.dsms"));
        clickLater(item(mainFrame, "generatefiles"));
        GenerateFilesDialog dialog = waitFor(GenerateFilesDialog.class);
        JTextField directory = all(dialog, JTextField.class).get(0);
        // The dialog proposes dir as its default directory.
        assertEquals(dir.toFile().getAbsolutePath(), directory.getText());
        // Blank lines are skipped and spaces are trimmed, so this text gives ARB2 and CHN, as the
        // file names below confirm.
        type(all(dialog, JTextArea.class).get(0), "ARB2\n  \n CHN \n");
        // A write error is shown and the dialog stays open.
        setText(directory, dir.resolve("missing").toString());
        clickLater(button(dialog, JButton.class, "Generate"));
        assertEquals("File error", ((JDialog) SwingUtilities.getWindowAncestor(waitFor(JOptionPane.class))).getTitle());
        answer(JOptionPane.OK_OPTION);
        flush();
        // After the error is acknowledged the dialog is still showing, so the directory can be
        // corrected and Generate tried again.
        assertTrue(dialog.isShowing());
        File target = Files.createDirectory(dir.resolve("out")).toFile();
        setText(directory, target.getPath());
        click(button(dialog, JButton.class, "Generate"));
        assertFalse(dialog.isDisplayable());
        String[] names = target.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"ARB2.dsms", "CHN.dsms"}, names);
        SimpleAtlas atlas = BuildUtils.buildFromFile(new File(target, "CHN.dsms"));
        assertEquals("CHN", atlas.getPrefixe());
        // A generated atlas holds no fils and numbers from 1, while it keeps the sample's pattern,
        // labels and three peres.
        assertEquals(0, atlas.getSimpleDescripteurFilsList().getSimpleDescripteurFilsCount());
        assertEquals(1, atlas.getAutoIncrement());
        assertEquals("{fr} / {en}", atlas.getUiPatternString());
        assertEquals("Tree grid", atlas.getLibelleString(atlas.getSimpleStructure().getLang(1), false));
        assertEquals(3, atlas.getSimpleStructure().getSimpleDescripteurPereCount());
        assertEquals("Feuillage / Foliage", atlas.getUiLib(atlas.getSimpleStructure().getSimpleDescripteurPere("feuille")));
    }

    @Test
    void desmodoExport() throws Exception {
        File arb = sample("sample.dsms");
        Path chn = dir.resolve("chn.dsms");
        // A copy of the sample with its prefix changed to CHN; bad.dsms holds only a prefix and so
        // fails to load.
        Files.writeString(chn, Files.readString(arb.toPath()).replace("<prefixe>ARB", "<prefixe>CHN"));
        Path bad = dir.resolve("bad.dsms");
        Files.writeString(bad, "<simple-grille><prefixe>BAD</prefixe></simple-grille>");
        // Started with no open file, since this export works on files picked in its own dialog.
        MainFrame mainFrame = start(null);
        clickLater(item(mainFrame, "desmodoexport"));
        DesmodoExportDialog dialog = waitFor(DesmodoExportDialog.class);
        for (File file : List.of(arb, chn.toFile(), bad.toFile())) {
            clickLater(button(dialog, JButton.class, "Add"));
            choose(file);
        }
        flush();
        final JList<?> list = all(dialog, JList.class).get(0);
        // All three files are listed, the bad one included, since adding them to the list does not
        // load them.
        assertEquals(3, list.getModel().getSize());
        File out = dir.resolve("compil.xml").toFile();
        setText(all(dialog, JTextField.class).get(0), out.getPath());
        // A file that fails to load is named and nothing is written.
        clickLater(button(dialog, JButton.class, "Export"));
        assertTrue(answer(JOptionPane.OK_OPTION).contains(bad.toString()));
        flush();
        // One failing file stops the whole export, so no output file exists.
        assertFalse(out.exists());
        // The list selection is changed through edt, so on the Swing event thread.
        edt(new Runnable() {

            public void run() {
                list.setSelectedIndex(2);
            }
        });
        click(button(dialog, JButton.class, "Remove"));
        clickLater(button(dialog, JButton.class, "Export"));
        waitClosed(dialog);
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
        assertEquals("simple-grille-compil", document.getDocumentElement().getTagName());
        // The two atlases share one simple-structure, and the 6 fils are ARB's 3 twice over, as
        // CHN is a copy of ARB.
        assertEquals(1, document.getElementsByTagName("simple-structure").getLength());
        assertEquals(2, document.getElementsByTagName("simple-atlas").getLength());
        assertEquals("ARB", document.getElementsByTagName("prefixe").item(0).getTextContent());
        assertEquals("CHN", document.getElementsByTagName("prefixe").item(1).getTextContent());
        assertEquals(6, document.getElementsByTagName("simple-descripteur-fils").getLength());
    }

}
