/*
 * Checks the HTML helpers against exact expected markup. TestPrinter stands in for a localizing
 * printer by writing each message key in brackets through escape. Its take reads and clears the
 * buffer, so each assertion sees only the output since the last one. message builds a
 * CommandMessage whose error list and log are present only when non-null. The tests cover escaping
 * in HTMLUtils, the cell and colon helpers, command message layout, and the select and radio list
 * printers, including cut labels.
 */
package net.ixsavex.util.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.CommandMessage;

import org.junit.jupiter.api.Test;

public class HtmlPrinterTest {

    static class Msg implements ResourceItem {

        /**
         * The bracketed text that TestPrinter writes for this item.
         */
        String key;

        Msg(String key) {
            this.key = key;
        }
    }

    /** A caller's printer: messages are their keys in brackets. */
    static class TestPrinter extends HtmlPrinter {

        StringWriter out;

        TestPrinter(StringWriter out) {
            super(new PrintWriter(out, true));
            this.out = out;
        }

        public void localize(String messageKey) {
            // The brackets and the key go through escape, so markup in a key comes out escaped, as
            // [e&lt;2] shows below.
            escape("[" + messageKey + "]");
        }

        public void localize(ResourceItem resourceItem) {
            // Only Msg items are expected here; any other ResourceItem would fail the cast.
            localize(((Msg) resourceItem).key);
        }

        String take() {
            String s = out.toString();
            // Emptying the shared StringBuffer means the next take starts from nothing.
            out.getBuffer().setLength(0);
            return s;
        }
    }

    @Test
    public void htmlUtilsPrinters() throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        // The expected text shows that escaping turns a newline into a space and keeps the
        // apostrophe, while the preformatted print keeps the newline.
        HTMLUtils.printHTML(pw, "a<b>&\"c\nd'");
        HTMLUtils.printPreformattedHTML(pw, "|x\ny<");
        // A null value prints as <em>NULL</em>, and true adds valign="top" to each cell.
        HTMLUtils.printLabelledRow(pw, "L<", null, true);
        HTMLUtils.printFormStart(pw, "act", "post", "c", "t", "n", "multipart/form-data");
        HTMLUtils.printLangFieldRow(pw, LangInteger.parse("fr"), "f", "v\"1\n2", 20, 1);
        pw.flush();
        // Carriage returns are removed so the comparison holds whatever line separator println
        // writes on the platform.
        assertEquals("a&lt;b&gt;&amp;&quot;c d'|x\ny&lt;<tr><td valign=\"top\">L&lt;</td><td valign=\"top\">&nbsp;:&nbsp;</td>"
                + "<td valign=\"top\"><em>NULL</em></td>\n</tr>\n"
                + "<form action=\"act\" method=\"post\" enctype=\"multipart/form-data\" target=\"t\" name=\"n\">"
                + "<input type=\"hidden\" name=\"cmd\" value=\"c\">"
                + "<tr><td>fr</td><td>&nbsp;:&nbsp;</td><td><input name=\"f/fr\" value=\"v&quot;1 2\" size=\"20\"></td></tr>",
                out.toString().replace("\r", ""));
        // escapeHTML passes null through, whereas appendHTML appends the four letters null.
        assertNull(HTMLUtils.escapeHTML(null));
        StringBuffer sb = new StringBuffer();
        HTMLUtils.appendHTML(sb, null);
        assertEquals("null", sb.toString());
    }

    @Test
    public void printerUtilsAndCommandMessages() {
        TestPrinter p = new TestPrinter(new StringWriter());
        HtmlPrinterUtils.printLibCells(p, "k", true);
        HtmlPrinterUtils.printLibColon(p, "c");
        // printLibCells with true puts valign="top" on both cells; printLibColon writes the key, a
        // non-breaking space, a colon and a space.
        assertEquals("<td valign=\"top\">[k]</td><td valign=\"top\">&nbsp;:&nbsp;</td>[c]&nbsp;: ", p.take());
        // With the error flag, the title and the errors both take the second class, and each error
        // follows a br inside small.
        HtmlPrinterUtils.printCommandMessage(p, message(true, Arrays.asList((ResourceItem) new Msg("e1"), new Msg("e<2")), null), "c1", "c2");
        assertEquals("<p><span class=\"c2\">[title]</span><span class=\"c2\"><small><br>[e1]<br>[e&lt;2]</small></span></p>", p.take());
        // Without errors but with a log, the first class applies and the log lines are joined with
        // newlines inside pre, each escaped.
        HtmlPrinterUtils.printCommandMessage(p, message(false, null, Arrays.asList("l1", "l<2")), "c1", "c2");
        assertEquals("<p><span class=\"c1\">[title]</span><br><pre>l1\nl&lt;2</pre></p>", p.take());
    }

    /**
     * hasMultiError and hasLog are true just when their list is non-null, and the title is the key
     * title every time.
     */
    private static CommandMessage message(final boolean error, final List<ResourceItem> errors, final List<String> log) {
        return new CommandMessage() {
            public boolean isErrorMessage() {
                return error;
            }

            public ResourceItem getTitleResourceItem() {
                return new Msg("title");
            }

            public boolean hasMultiError() {
                return errors != null;
            }

            public List<ResourceItem> getMultiErrorList() {
                return errors;
            }

            public boolean hasLog() {
                return log != null;
            }

            public List<String> getProcessLog() {
                return log;
            }
        };
    }

    @Test
    public void selectPrinter() {
        TestPrinter p = new TestPrinter(new StringWriter());
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setId("s");
        SelectPrinter select = new SelectPrinter(p, attributes);
        // VALUE_YES adds an empty option labelled ---; level 3 puts four &nbsp; before its label
        // and level 1 none.
        select.start(InputListPrinter.VALUE_YES);
        select.add("fr", "Fr<", 3, true);
        select.add("en", "En", 1, false);
        select.end();
        assertEquals("<select id=\"s\"><option value=\"\">---</option><option value=\"fr\" selected>&nbsp;&nbsp;&nbsp;&nbsp;Fr&lt;</option>"
                + "<option value=\"en\">En</option></select>", p.take());
        select.setWithEmptyValue(false);
        // VALUE_NO selects the empty option even after setWithEmptyValue(false), and VALUE_NEW
        // prints no empty option; start writes a new select tag without closing the one before.
        select.start(InputListPrinter.VALUE_NO);
        select.start(InputListPrinter.VALUE_NEW);
        assertEquals("<select id=\"s\"><option value=\"\" selected>---</option><select id=\"s\">", p.take());
        // labels are cut as in RadioPrinter
        select.setMaxStringLength(5);
        // With a maximum of 5, the first five characters are kept and an ellipsis is added.
        select.add("fr", "Fran\u00e7ais", 1, false);
        assertEquals("<option value=\"fr\">Fran\u00e7\u2026</option>", p.take());
    }

    @Test
    public void radioPrinterIdsPerItem() {
        TestPrinter p = new TestPrinter(new StringWriter());
        HTMLAttributes input = new HTMLAttributes();
        input.setId("r");
        HTMLAttributes selectedLabel = new HTMLAttributes();
        selectedLabel.setId("sel");
        // The last attributes go on each input, whose id gets an underscore and the item value
        // added; the first go on every label.
        RadioPrinter radio = new RadioPrinter(p, new HTMLAttributes(), input);
        // Only the label of the checked item takes these attributes.
        radio.setSelectedLabelAttributes(selectedLabel);
        radio.setMaxStringLength(5);
        radio.start(InputListPrinter.VALUE_YES);
        radio.add("fr", "Français", 1, true);
        radio.add("en", "Engl", 1, false);
        radio.end();
        assertEquals("<label><input id=\"r_\" type=\"radio\" value=\"\">---</label><br>"
                + "<label id=\"sel\"><input id=\"r_fr\" type=\"radio\" value=\"fr\" checked>Franç\u2026</label><br>"
                + "<label><input id=\"r_en\" type=\"radio\" value=\"en\">Engl</label>", p.take());
        // The input attributes still print their plain id r, so the per-item suffix is added only
        // when the radio items are written.
        p.appendInput(input);
        assertEquals("<input id=\"r\">", p.take());
        SubmitParameters submit = new SubmitParameters();
        submit.setInputAttributes(null);
        // Setting null leaves a non-null value behind.
        assertNotNull(submit.getInputAttributes());
    }

}
