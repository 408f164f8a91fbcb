/*
 * Writes HTML straight to a single PrintWriter through paired start and end methods that the
 * caller must call in nesting order; nothing here checks that tags are balanced. Text, class
 * names, option values and attribute values go through HTMLUtils, while append and the fixed tags
 * are printed as they are.
 */
package net.ixsavex.util.html;

import java.io.PrintWriter;
import java.util.Map;

import net.ixsavex.util.localisation.ResourceItem;

/**
 * Prints HTML fragments to a PrintWriter. Only the subclass knows its messages, so it writes the
 * localize methods, usually through escape.
 */
public abstract class HtmlPrinter {

    /**
     * Never flushed or closed here; the caller keeps ownership of the writer.
     */
    private PrintWriter pw;

    public HtmlPrinter(PrintWriter pw) {
        this.pw = pw;
    }

    public abstract void localize(String messageKey);

    public abstract void localize(ResourceItem resourceItem);

    /**
     * Raw markup, written as given.
     */
    public void append(String s) {
        // Nothing is escaped, so s must already be valid markup.
        pw.print(s);
    }

    public void escape(String s) {
        HTMLUtils.printHTML(pw, s);
    }

    /**
     * With preformatted true the line breaks are kept (inside pre).
     */
    public void escape(String s, boolean preformatted) {
        if (preformatted) {
            HTMLUtils.printPreformattedHTML(pw, s);
        } else {
            HTMLUtils.printHTML(pw, s);
        }
    }

    public void doublespace() {
        // Two non-breaking spaces, which HTML does not collapse the way it collapses ordinary
        // spaces.
        pw.print("&nbsp;&nbsp;");
    }

    public void appendBr() {
        pw.print("<br>");
    }

    public void startCell() {
        pw.print("<td>");
    }

    public void startCellWithTopAlign() {
        pw.print("<td valign=\"top\">");
    }

    public void endCell() {
        pw.print("</td>");
    }

    public void startP() {
        pw.print("<p>");
    }

    public void endP() {
        pw.print("</p>");
    }

    /**
     * A null class gives a span without class attribute.
     */
    public void startSpan(String cssClass) {
        // The class value goes through the same HTMLUtils printing as text.
        pw.print("<span");
        if (cssClass != null) {
            pw.print(" class=\"");
            HTMLUtils.printHTML(pw, cssClass);
            pw.print("\"");
        }
        pw.print(">");
    }

    public void endSpan() {
        pw.print("</span>");
    }

    public void startSmall() {
        pw.print("<small>");
    }

    public void endSmall() {
        pw.print("</small>");
    }

    public void startPre() {
        pw.print("<pre>");
    }

    public void endPre() {
        pw.print("</pre>");
    }

    public void startSelect(HTMLAttributes htmlAttributes) {
        startTag("select", htmlAttributes);
    }

    public void endSelect() {
        pw.print("</select>");
    }

    /**
     * selected is printed bare, as an HTML boolean attribute, and only when true.
     */
    public void startOption(String value, boolean selected) {
        pw.print("<option value=\"");
        HTMLUtils.printHTML(pw, value);
        pw.print("\"");
        if (selected) {
            pw.print(" selected");
        }
        pw.print(">");
    }

    public void endOption() {
        pw.print("</option>");
    }

    public void startLabel(HTMLAttributes htmlAttributes) {
        startTag("label", htmlAttributes);
    }

    public void endLabel() {
        pw.print("</label>");
    }

    /**
     * Printed as a start tag only, with no closing tag, since input is a void element.
     */
    public void appendInput(HTMLAttributes htmlAttributes) {
        startTag("input", htmlAttributes);
    }

    /**
     * Null attributes print none.
     */
    private void startTag(String name, HTMLAttributes htmlAttributes) {
        // Attributes come out in the order they were first set in HTMLAttributes, and a null value
        // prints the name alone, as in <input type="checkbox" checked>.
        pw.print('<');
        pw.print(name);
        if (htmlAttributes != null) {
            for (Map.Entry<String, String> entry : htmlAttributes.getAttributeMap().entrySet()) {
                pw.print(' ');
                pw.print(entry.getKey());
                String value = entry.getValue();
                if (value != null) {
                    pw.print("=\"");
                    HTMLUtils.printHTML(pw, value);
                    pw.print('"');
                }
            }
        }
        pw.print('>');
    }

}
