/*
 * Accumulates pattern text in one StringBuilder, where each method appends a fixed fragment of the
 * pattern syntax. The fragments are brace instructions such as {key=value}, {_XAT= ...} or {_XT=
 * ...}, {IF ...}/{FI} blocks, and HTML or ODT opening and closing tags. Calls are concatenated
 * exactly in the order they are made, and nothing is checked or escaped, so the caller must pair
 * every open with its close and every startIf with its endIf. toString returns the text built so
 * far.
 */
package net.ixsavex.util.xml.xsltpattern;

import java.io.IOException;
import java.io.Reader;

/**
 * La classe XSLTPatternBuilder permet une création progressive
 * d'un motif utilisé dans XSLTPatternResolver.
 * 
 */
public class XSLTPatternBuilder {

    /**
     * Holds the whole pattern; it is never cleared, so one builder yields one growing pattern.
     */
    private StringBuilder buf;


    public XSLTPatternBuilder() {
        buf = new StringBuilder();
    }

    public String toString() {
        return buf.toString();
    }

    /**
     * Helper for comma-separated lists: the caller passes its "first item" flag and stores the
     * returned false, so ", " precedes every item except the first; starting with true, items a,
     * b, c give "a, b, c".
     */
    public boolean testPremier(boolean premier) {
        if (!premier) {
            appendSeparator();
        }
        return false;
    }


    public void appendSeparator() {
        buf.append(", ");
    }

    /**
     * Ajoute le contenu de "reader" à la suite du motif en cours sans modification.
     */ 
    public void appendReader(Reader reader) throws IOException {
        // Reads in chunks of up to 1004 characters; only the first length characters of each read
        // are copied, since the array still holds characters from earlier reads.
        char[] chars = new char[1004];
        int length;
        while ((length = reader.read(chars)) != -1) {
            for (int i = 0; i < length; i++) {
                append(chars[i]);
            }
        }
    }


    /**
     * Ajoute l'instruction "texte" dans le motif.
     * <br/>Correspond à {texte}
     * 
     */ 
    public void appendInstruction(String texte) {
        buf.append('{');
        buf.append(texte);
        buf.append('}');
    }


    /**
     * Ajoute l'instruction servant à l'import des fonctions XSL de la bibliothèque-source "lib".
     * <br/>Correspond à {lib = lib}
     */
    public void appendLibInstruction(String lib) {
        buf.append("{lib=");
        buf.append(lib);
        buf.append('}');
    }

    /**
     * Ajoute l'instruction littérale [clé] = [valeur]
     */ 
    public void appendSimpleInstruction(String cle, String valeur) {
        buf.append('{');
        buf.append(cle);
        buf.append('=');
        buf.append(valeur);
        buf.append('}');
    }

    /**
     * Ajoute une instruction équivalente à
     * <br/>{nom; mode = modeName, class = classeName, sep = "'separateur'"}
     */
    public void appendModeInstruction(String nom, String modeName, String classeName, String separateur) {
        buf.append('{');
        buf.append(nom);
        buf.append("; ");
        buf.append("mode=");
        buf.append(modeName);
        // Both trailing clauses are optional and a null argument omits them; for example ("n",
        // "m", "c", null) gives {n; mode=m, class=c}.
        if (classeName != null) {
            buf.append(",");
            buf.append(" class=");
            buf.append(classeName);
        }
        if (separateur != null) {
            buf.append(", ");
            buf.append(" sep=");
            // The separator is wrapped in a double quote followed by a single quote on each side,
            // giving sep="'x'" for "x".
            buf.append("\"'");
            buf.append(separateur);
            buf.append("'\"");
        }
        buf.append('}');
    }


    /**
     * Ajoute la chaine "text" à la suite du motif sans précaution particulière.
     */ 
    public void append(String text) {
        buf.append(text);
    }

    /**
     * Ajoute un caractere "carachere" à la suite du motif.
     */ 
    public void append(char carachere) {
        buf.append(carachere);
    }

    /**
     * Un saut de ligne.
     */ 
    public void newLine() {
        buf.append('\n');
    }


    /**
     * Une instruction de test {if }, non spécifiée par XSLT.
     */
    public void endIf() {
        // Closes a block opened by startIf; both markers end with a newline, so each sits on its
        // own line.
        append("{FI}");
        newLine();
    }

    public void startIf(String condition) {
        append("{IF ");
        append(condition);
        append("}");
        newLine();
    }

    /**
     * Span tags get no newline so inline text stays on one line, while closing paragraphs and
     * opening or closing lists add one.
     */
    public void openHtmlSpan(String classSpan) {
        openTag("span", classSpan, false);
    }

    public void openOdtSpan(String styleSpan) {
        openOdtTag("text:span", styleSpan, false);
    }

    public void closeHtmlSpan() {
        closeTag("span", false);
    }

    public void closeOdtSpan() {
        closeTag("text:span", false);
    }

    public void openHtmlP(String classP) {
        openTag("p", classP, false);
    }

    public void openOdtP(String styleListItem) {
        openOdtTag("text:p", styleListItem, false);
    }

    public void closeOdtP() {
        closeTag("text:p", true);
    }

    public void closeHtmlP() {
        closeTag("p", true);
    }

    public void openHtmlUl(String classUl) {
        openTag("ul", classUl, true);
    }

    public void openOdtUl(String styleList) {
        openOdtTag("text:list", styleList, true);
    }

    public void closeOdtUl() {
        closeTag("text:list", true);
    }

    public void closeHtmlUl() {
        closeTag("ul", true);
    }

    /**
     * The level feeds both the style name and the outline level: level 2 gives <text:h
     * text:style-name="Heading_20_2" text:outline-level="2">, with no newline until closeOdtH.
     */
    public void openOdtH(int level) {
        String levelString = String.valueOf(level);
        append("<");
        append("text:h");
        append(" text:style-name=\"");
        append("Heading_20_");
        append(levelString);
        append("\"");
        append(" text:outline-level=\"");
        append(levelString);
        append("\"");
        append(">");
    }

    public void closeOdtH() {
        closeTag("text:h", true);
    }

    /**
     * A null class omits the attribute; the value is inserted as given, with no escaping of quotes
     * or angle brackets.
     */
    public void openTag(String tagName, String classAttribute, boolean newLine) {
        append("<");
        append(tagName);
        if (classAttribute != null) {
            append(" class=\"");
            append(classAttribute);
            append("\"");
        }
        append(">");
        if (newLine) {
            newLine();
        }
    }

    /**
     * Same shape as openTag, but the optional attribute is text:style-name instead of class.
     */
    public void openOdtTag(String tagName, String styleName, boolean newLine) {
        append("<");
        append(tagName);
        if (styleName != null) {
            append(" text:style-name=\"");
            append(styleName);
            append("\"");
        }
        append(">");
        if (newLine) {
            newLine();
        }
    }

    public void closeTag(String tagName, boolean newLine) {
        append("</");
        append(tagName);
        append(">");
        if (newLine) {
            newLine();
        }
    }

    public void openDiv(String classDiv) {
        openTag("div", classDiv, true);
    }

    public void closeDiv() {
        closeTag("div", true);
    }

    /**
     * The _XAT key is what XSLTPatternResolver turns into xsl:apply-templates; ("item", "toc")
     * gives {_XAT= item, mode= toc}, and a null mode drops the mode part.
     */
    public void appendApplyTemplates(String select, String mode) {
        append("{_XAT= ");
        append(select);
        if (mode != null) {
            append(", mode= ");
            append(mode);
        }
        append("}");
    }

    /**
     * _XVO is resolved as xsl:value-of on select.
     */
    public void appendValueOf(String select) {
        append("{_XVO= ");
        append(select);
        append("}");
    }

    /**
     * _XT starts a new template in the resolver, closing any template still open; the blank lines
     * only keep the pattern readable.
     */
    public void appendTemplate(String select) {
        newLine();
        newLine();
        append("{_XT= ");
        append(select);
        append("}");
        newLine();
        newLine();
    }

}
