/*
 * Static helpers that write HTML fragments to a PrintWriter or a StringBuffer: character escaping,
 * labelled table rows, per-language form fields and value rows, the page head up to the opening
 * body tag, and form start and end markup. The escapers come in two kinds: the plain ones turn
 * control characters below 32 into spaces, while the preformatted ones keep them so line breaks
 * survive inside pre and textarea. The row and form writers build their markup from these escapers
 * and LangInteger.appendString. printFormStart leaves the form open, so a caller follows it with
 * one printFormEnd.
 */
package net.ixsavex.util.html;

import java.io.PrintWriter;

import net.ixsavex.util.langinteger.LangInteger;

public class HTMLUtils {

    /**
     * Layout codes for printFormEnd: 2 puts two submit buttons at the left and right of a
     * full-width table, 1 wraps one button in a paragraph, and 0 writes the button inline; any
     * other value also takes the inline branch.
     */
    public static final short ENDFORM_DOUBLE = 2;
    public static final short ENDFORM_P = 1;
    public static final short ENDFORM_INLINE = 0;

    private HTMLUtils() {
    }

    /**
     * Replaces &, <, > and the double quote with entities, so the output fits both element text
     * and double-quoted attribute values; a null value prints the four letters null, and an empty
     * one prints nothing.
     */
    public static void printHTML(PrintWriter pw, String value) {
        if (value == null) {
            pw.print("null");
            return;
        }

        if (value.length() == 0) {
            return;
        }

        int len = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            // Every control character, including tab, newline and carriage return, becomes one
            // space, so "a\nb" is written as "a b".
            if (c < 32) {
                pw.print(' ');
                continue;
            }
            switch (c) {
                case '&':
                    pw.print("&amp;");
                    break;
                case '<':
                    pw.print("&lt;");
                    break;
                case '>':
                    pw.print("&gt;");
                    break;
                case '"':
                    pw.print("&quot;");
                    break;
                default:
                    pw.print(c);
            }
        }
    }

    /**
     * Same entity replacement as printHTML, but characters below 32 pass through unchanged, so
     * newlines and tabs keep their layout.
     */
    public static void printPreformattedHTML(PrintWriter pw, String value) {
        if (value == null) {
            pw.print("null");
            return;
        }

        if (value.length() == 0) {
            return;
        }

        int len = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    pw.print("&amp;");
                    break;
                case '<':
                    pw.print("&lt;");
                    break;
                case '>':
                    pw.print("&gt;");
                    break;
                case '"':
                    pw.print("&quot;");
                    break;
                default:
                    pw.print(c);
            }
        }
    }

    /**
     * Returns the text built by appendHTML, but a null input comes back as null rather than as the
     * text null.
     */
    public static String escapeHTML(String value) {
        if (value == null) {
            return value;
        }
        StringBuffer sb = new StringBuffer();
        appendHTML(sb, value);
        return sb.toString();
    }

    /**
     * StringBuffer counterpart of printHTML, with the same entities, the same control-character
     * spacing and the same null handling.
     */
    public static void appendHTML(StringBuffer sb, String value) {
        if (value == null) {
            sb.append("null");
            return;
        }

        if (value.length() == 0) {
            return;
        }

        int len = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            if (c < 32) {
                sb.append(' ');
                continue;
            }
            switch (c) {
                case '&':

                    sb.append("&amp;");
                    break;
                case '<':

                    sb.append("&lt;");
                    break;
                case '>':

                    sb.append("&gt;");
                    break;
                case '"':

                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
    }

    /**
     * StringBuffer counterpart of printPreformattedHTML: control characters are appended
     * unchanged.
     */
    public static void appendPreformattedHTML(StringBuffer sb, String value) {
        if (value == null) {
            sb.append("null");
            return;
        }

        if (value.length() == 0) {
            return;
        }

        int len = value.length();
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':

                    sb.append("&amp;");
                    break;
                case '<':

                    sb.append("&lt;");
                    break;
                case '>':

                    sb.append("&gt;");
                    break;
                case '"':

                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
    }

    /**
     * Writes one row of three cells: the escaped label, a colon padded with non-breaking spaces,
     * and the value. A null value shows an emphasised NULL, and escape=false writes the value as
     * given, so it may carry markup.
     */
    public static void printLabelledRow(PrintWriter pw, String label, String value, boolean escape) {
        pw.print("<tr>");

        pw.print("<td valign=\"top\">");
        HTMLUtils.printHTML(pw, label);
        pw.print("</td>");

        pw.print("<td valign=\"top\">");
        pw.print("&nbsp;:&nbsp;");
        pw.print("</td>");

        pw.print("<td valign=\"top\">");
        if (value == null) {
            pw.print("<em>NULL</em>");
        } else {
            if (escape) {
                HTMLUtils.printHTML(pw, value);
            } else {
                pw.print(value);
            }
        }
        pw.println("</td>");

        pw.println("</tr>");
    }

    /**
     * Escaping is skipped because a decimal int holds only digits and a minus sign, none of which
     * need entities.
     */
    public static void printLabelledRow(PrintWriter pw, String label, int number) {
        printLabelledRow(pw, label, String.valueOf(number), false);
    }

    /**
     * Writes a row for one language: the language code from LangInteger, a colon cell, then an
     * editable field named as name, a slash and the language code, so each language gets its own
     * parameter. A rows value above 1 gives a textarea of size columns with top-aligned cells;
     * otherwise it gives a one-line input whose size attribute is size.
     */
    public static void printLangFieldRow(PrintWriter pw, int lang, String name, String value, int size, int rows) {
        pw.print("<tr>");

        pw.print("<td");
        if (rows > 1) {
            pw.print(" valign=\"top\"");
        }
        pw.print(">");
        LangInteger.appendString(pw, lang);
        pw.print("</td>");

        pw.print("<td");
        if (rows > 1) {
            pw.print(" valign=\"top\"");
        }
        pw.print(">");
        pw.print("&nbsp;:&nbsp;");
        pw.print("</td>");

        pw.print("<td>");
        if (rows > 1) {
            pw.print("<textarea name=\"");
            pw.print(name);
            pw.print('/');
            LangInteger.appendString(pw, lang);
            pw.print("\" cols=\"");
            pw.print(String.valueOf(size));
            pw.print("\" rows=\"");
            pw.print(String.valueOf(rows));
            pw.print("\">");
            // Textarea content uses the preformatted escaper so line breaks in value are kept; the
            // input branch below turns them into spaces.
            HTMLUtils.printPreformattedHTML(pw, value);
            pw.print("</textarea>");
        } else {
            pw.print("<input name=\"");
            pw.print(name);
            pw.print('/');
            LangInteger.appendString(pw, lang);
            pw.print("\" value=\"");
            HTMLUtils.printHTML(pw, value);
            pw.print("\" size=\"");
            pw.print(String.valueOf(size));
            pw.print("\">");
        }
        pw.print("</td>");

        pw.print("</tr>");
    }

    /**
     * Read-only counterpart of printLangFieldRow: displayAsPre puts the value in pre with line
     * breaks kept and top-aligned cells, and otherwise puts it in kbd with control characters
     * spaced out.
     */
    public static void printLangValueRow(PrintWriter pw, int lang, String value, boolean displayAsPre) {
        pw.print("<tr>");

        pw.print("<td");
        if (displayAsPre) {
            pw.print(" valign=\"top\"");
        }
        pw.print(">");
        LangInteger.appendString(pw, lang);
        pw.print("</td>");

        pw.print("<td");
        if (displayAsPre) {
            pw.print(" valign=\"top\"");
        }
        pw.print(">");
        pw.print("&nbsp;:&nbsp;");
        pw.print("</td>");

        pw.print("<td>");
        if (displayAsPre) {
            pw.print("<pre>");
            HTMLUtils.printPreformattedHTML(pw, value);
            pw.print("</pre>");
        } else {
            pw.print("<kbd>");
            HTMLUtils.printHTML(pw, value);
            pw.print("</kbd>");
        }
        pw.print("</td>");

        pw.print("</tr>");
    }

    public static void printBodyStart(PrintWriter pw, boolean htmldoctype, String title, String cssURL) {
        printBodyStart(pw, htmldoctype, title, cssURL, null);
    }

    /**
     * Writes everything up to and including the opening body tag: the optional HTML 4.01
     * Transitional doctype, the escaped title and a UTF-8 content-type meta. The stylesheet link
     * and the deferred script are each written only when their URL is not null, and the
     * Content-Script-Type meta only when a script is given.
     */
    public static void printBodyStart(PrintWriter pw, boolean htmldoctype, String title, String cssURL, String jsURL) {
        if (htmldoctype) {
            pw.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
        }
        pw.print("<html><head><title>");
        printHTML(pw, title);
        pw.print("</title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
        if (jsURL != null) {
            pw.print("<meta http-equiv=\"Content-Script-Type\" content=\"text/javascript\">");
        }

        if (cssURL != null) {
            pw.print("<link href=\"");
            pw.print(cssURL);
            pw.print("\" rel=\"stylesheet\" type=\"text/css\">");
        }
        if (jsURL != null) {
            pw.print("<script src=\"");
            pw.print(jsURL);
            pw.print("\" defer></script>");
        }
        pw.println("</head><body>");
    }

    public static void printFormStart(PrintWriter pw, String action, String method, String cmd) {
        printFormStart(pw, action, method, cmd, null, null, null);
    }

    /**
     * Uses multipart/form-data encoding, which file upload fields need.
     */
    public static void printMultiPartFormStart(PrintWriter pw, String action, String method, String cmd) {
        printFormStart(pw, action, method, cmd, null, null, "multipart/form-data");
    }

    public static void printFormStart(PrintWriter pw, String action, String method, String cmd, String target, String name) {
        printFormStart(pw, action, method, cmd, target, name, null);
    }

    /**
     * Each optional attribute first writes the closing quote of the one before it, then its own
     * name and opening quote, so the final \"> closes whichever attribute came last. A non-null
     * cmd is sent as a hidden request parameter named cmd.
     */
    public static void printFormStart(PrintWriter pw, String action, String method, String cmd, String target, String name, String encType) {
        pw.print("<form action=\"");
        pw.print(action);
        pw.print("\" method=\"");
        pw.print(method);
        if (encType != null) {
            pw.print("\" enctype=\"");
            pw.print(encType);
        }
        if (target != null) {
            pw.print("\" target=\"");
            pw.print(target);
        }

        if (name != null) {
            pw.print("\" name=\"");
            pw.print(name);
        }
        pw.print("\">");
        if (cmd != null) {
            pw.print("<input type=\"hidden\" name=\"cmd\" value=\"");
            pw.print(cmd);
            pw.print("\">");
        }
    }

    /**
     * Closes the form with one submit button inside a paragraph.
     */
    public static void printFormEnd(PrintWriter pw, String buttonLabel) {
        printFormEnd(pw, buttonLabel, ENDFORM_P);
    }

    /**
     * Every label is escaped, and the closing form tag follows whichever layout endType chooses.
     */
    public static void printFormEnd(PrintWriter pw, String buttonLabel, short endType) {
        if (endType == ENDFORM_DOUBLE) {
            pw.print("<p>&nbsp;</p>");
            pw.print("<table width=\"100%\"><col span=\"2\">");
            pw.print("<tr><td>");
            pw.print("<input type=\"submit\" value=\"");
            printHTML(pw, buttonLabel);
            pw.println("\">");
            pw.print("</td><td style=\"text-align: right;\">");
            pw.print("<input type=\"submit\" value=\"");
            printHTML(pw, buttonLabel);
            pw.println("\">");
            pw.print("</td></tr>");
            pw.print("</table>");
        } else if (endType == ENDFORM_P) {
            pw.print("<p><input type=\"submit\" value=\"");
            printHTML(pw, buttonLabel);
            pw.println("\"></p>");
        } else {
            pw.print("<input type=\"submit\" value=\"");
            printHTML(pw, buttonLabel);
            pw.println("\">");
        }
        pw.println("</form>");
    }

    /**
     * Closes a form without writing any submit button.
     */
    public static void printFormEnd(PrintWriter pw) {
        pw.println("</form>");
    }

    /**
     * Writes a whole form that holds only the hidden cmd field and one inline submit button, with
     * no target or name.
     */
    public static void printUniqueButtonForm(PrintWriter pw, String action, String method, String cmd, String buttonLabel) {
        printFormStart(pw, action, method, cmd, null, null);
        printFormEnd(pw, buttonLabel, ENDFORM_INLINE);
    }

}
