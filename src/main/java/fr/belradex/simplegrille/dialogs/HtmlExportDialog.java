/*
 * Builds an HTML rendering of the current session's atlas and shows it in a read-only dialog, from
 * which it can be copied to the clipboard or exported to a browser. The text is produced once, in
 * the constructor, by the inner HtmlPrinter, and the copy and export actions both reuse that same
 * text. HtmlPrinter walks the structure in index order: one h1 for the atlas prefix, one h2 per
 * pere, then one h3 and one table per contexte, with one row per fils. Export wraps the fragment
 * in a full HTML page whose declared charset matches the encoding used to write it.
 */
package fr.belradex.simplegrille.dialogs;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
import fr.belradex.simplegrille.session.Session;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurFils;
import net.ixsavex.simplegrille.api.SimpleDescripteurFilsList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.exec.BareBonesBrowserLaunch;
import net.ixsavex.util.io.IOUtils;

public class HtmlExportDialog extends GridBagLayoutDialog {

    private SimpleGrilleConf simpleGrilleConf;
    private Session session;
    /**
     * Taken from the session in the constructor; the inner printer reads both fields, so they must
     * be set before initHTMLText runs.
     */
    private SimpleAtlas simpleAtlas;
    private SimpleStructure simpleStructure;
    /**
     * Only the body fragment, without html, head or body tags; getStart and getEnd add those on
     * export.
     */
    private String htmlText;
    private JEditorPane editorPane;

    public HtmlExportDialog(Frame frame, SimpleGrilleConf simpleGrilleConf, Session session) {
        super(frame);
        // The session must be non-null, because its atlas and structure are read here with no
        // check.
        this.simpleAtlas = session.getSimpleAtlas();
        this.simpleStructure = simpleAtlas.getSimpleStructure();
        setTitle("HTML - " + simpleAtlas.getPrefixe());
        this.simpleGrilleConf = simpleGrilleConf;
        this.session = session;
        // Must run before the editor pane is created on the next line, because the pane's content
        // comes from htmlText.
        initHTMLText();
        editorPane = new JEditorPane("text/html", htmlText);
        editorPane.setEditable(false);
        getGridBagLayoutBuilder().addScrollComponent(editorPane, 1.0, new Dimension(400, 500));
        JButton copyButton = DisplaySwingUtils.createLocalizedButton("button_copy", true);
        copyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                copyPane();
            }
        });
        JButton exportButton = DisplaySwingUtils.createLocalizedButton("button_export", true);
        exportButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                exportPane();
            }
        });
        JButton cancelButton = createLocalizedCancelButton("button_close", true);
        getGridBagLayoutBuilder().addButtonPanel(new JButton[]{copyButton, exportButton, cancelButton});
        showWithMemory();
    }

    private void initHTMLText() {
        HtmlPrinter htmlPrinter = new HtmlPrinter();
        htmlPrinter.addSimpleGrille();
        htmlText = htmlPrinter.toHtmlString();
    }

    private void copyPane() {
        // Selects the whole document so that copy puts all of it on the system clipboard; the
        // selection stays highlighted afterwards.
        editorPane.selectAll();
        editorPane.invalidate();
        editorPane.copy();
    }

    /**
     * Each export writes a new temporary file holding the fragment wrapped by getStart and getEnd,
     * then opens it in the browser. Any exception ends the export with an error message.
     */
    private void exportPane() {
        try {
            File tempFile = File.createTempFile("simplegrille", ".html");
            FileOutputStream stream = new FileOutputStream(tempFile);
            // The text is written as UTF-8, the same charset that the meta tag in getStart
            // declares, so the browser decodes accented labels correctly.
            IOUtils.copy(new StringReader(getStart() + htmlText + getEnd()), stream, "UTF-8");
            stream.close();
            BareBonesBrowserLaunch.openURL(tempFile.toURI().toURL());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), simpleGrilleConf.localize("error_file"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The title repeats the atlas prefix that also heads the page as h1.
     */
    private String getStart() {
        StringBuilder buf = new StringBuilder();
        buf.append("<html>\n")
                .append("<head>\n")
                .append("\t<title>SimpleGrille - ")
                .append(simpleAtlas.getPrefixe())
                .append("</title>\n")
                .append("\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n")
                .append("</head>\n")
                .append("<body>\n\n");
        return buf.toString();
    }

    private String getEnd() {
        return "\n</body>\n</html>";
    }

    /**
     * Collects the markup in one buffer; every call appends and nothing is ever removed, so
     * toHtmlString returns everything printed so far. One printer is used per dialog.
     */
    private class HtmlPrinter {

        StringBuffer buffer;

        HtmlPrinter() {
            this.buffer = new StringBuffer();
        }

        public String toHtmlString() {
            return buffer.toString();
        }

        void print(String s) {
            buffer.append(s);
        }

        void print(char c) {
            buffer.append(c);
        }

        void printNL() {
            print('\n');
        }

        /**
         * Writes the h1 first and then each pere in structure index order; appendPere adds its own
         * leading newline before each h2.
         */
        void addSimpleGrille() {
            appendElement("h1", simpleAtlas.getPrefixe());
            printNL();
            SimpleStructure simpleStructure = simpleAtlas.getSimpleStructure();
            int n = simpleStructure.getSimpleDescripteurPereCount();
            for (int i = 0; i < n; i++) {
                SimpleDescripteurPere fp = simpleStructure.getSimpleDescripteurPere(i);
                appendPere(fp);
            }
        }

        /**
         * With two languages and three fils in a contexte, this writes an h3 and a table of three
         * rows; each row has a numbered cell (1, 2, 3) followed by two label cells, one per
         * language in structure order.
         */
        private void appendPere(SimpleDescripteurPere fp) {
            printNL();
            appendElement("h2", simpleAtlas.getUiLib(fp));
            printNL();
            SimpleContexteList simpleContexteList = fp.getSimpleContexteList();
            // The language count comes from the structure field, so every row gets the same number
            // of label cells.
            int size = simpleStructure.getLangCount();
            int m = simpleContexteList.getSimpleContexteCount();
            for (int j = 0; j < m; j++) {
                SimpleContexte simpleContexte = simpleContexteList.getSimpleContexte(j);
                printNL();
                appendElement("h3", simpleAtlas.getUiLib(simpleContexte));
                SimpleDescripteurFilsList simpleDescripteurFilsList = simpleAtlas.getSimpleDescripteurFilsList(fp, simpleContexte);
                // Restarts at 1 for each contexte table and always equals k + 1.
                int count = 1;
                startTag("table");
                printNL();
                int m2 = simpleDescripteurFilsList.getSimpleDescripteurFilsCount();
                for (int k = 0; k < m2; k++) {
                    SimpleDescripteurFils elem = simpleDescripteurFilsList.getSimpleDescripteurFils(k);
                    startTag("tr");
                    printNL();
                    startTag("td");
                    printNL();
                    // For the first row this gives "<td>\n<strong>1</strong>\n</td>\n", because
                    // only closing tags are followed by a newline.
                    appendElement("strong", String.valueOf(count));
                    endTag("td");
                    for (int i = 0; i < size; i++) {
                        int lang = simpleStructure.getLang(i);
                        String libelle = elem.getLibelleString(lang, false);
                        // A missing label becomes an empty cell, which keeps the row aligned with
                        // the language columns and keeps null away from appendElement.
                        if (libelle == null) {
                            libelle = "";
                        }
                        appendElement("td", libelle);
                    }
                    endTag("tr");
                    count++;
                }
                endTag("table");
            }
        }

        private void startTag(String tag) {
            print("<");
            print(tag);
            print(">");
        }

        /**
         * Each closing tag ends its line, while opening tags do not, which is why the caller adds
         * printNL after some start tags.
         */
        private void endTag(String tag) {
            print("</");
            print(tag);
            print(">\n");
        }

        /**
         * Escapes &, < and > one character at a time, so "a<b&c" becomes "a&lt;b&amp;c". content
         * must not be null.
         */
        private void appendElement(String tag, String content) {
            startTag(tag);
            int l = content.length();
            for (int i = 0; i < l; i++) {
                char c = content.charAt(i);
                switch (c) {
                    case '&':
                        print("&amp;");
                        break;
                    case '<':
                        print("&lt;");
                        break;
                    case '>':
                        print("&gt;");
                        break;
                    default:
                        print(c);
                }
            }
            endTag(tag);
        }
    }
}
