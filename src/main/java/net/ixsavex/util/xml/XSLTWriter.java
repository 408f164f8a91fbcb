/*
 * Builds XSLT 1.0 stylesheet markup out of the DefaultXMLWriter call sequence. Each method opens a
 * tag with startOpenTag, adds its attributes, then either closes it as empty with closeEmptyTag or
 * ends it with endOpenTag, leaving an element whose matching close method must be called later.
 * The writer's depth drives indentation, so open and close calls have to balance. Because
 * addAttribute skips null and empty values, optional attributes such as mode, priority or select
 * simply drop out of the output.
 */
package net.ixsavex.util.xml;

import java.io.IOException;

import net.ixsavex.util.xml.ns.NameSpace;

/**
 * Writes XSLT 1.0 elements. Null attribute values are left out. Literal text written with append
 * gets the line breaks of the layout around it, so an indent length below 0 is the safe choice
 * when the stylesheet mixes both.
 */
public class XSLTWriter extends DefaultXMLWriter {

    /**
     * Written as xmlns:xsl on the stylesheet element; every xsl: element name used here depends on
     * that declaration.
     */
    public final static String XSL_NAMESPACE_URI = "http://www.w3.org/1999/XSL/Transform";

    public XSLTWriter() {
    }

    /**
     * Leaves the tag open for the namespace attributes; the caller ends it with endOpenTag().
     */
    public void startXslStyleSheetOpenTag() throws IOException {
        // The version and xmlns:xsl attributes come first, so namespace attributes added before
        // endOpenTag follow them in the same tag.
        startOpenTag("xsl:stylesheet");
        addAttribute("version", "1.0");
        addAttribute("xmlns:xsl", XSL_NAMESPACE_URI);
    }

    /**
     * Only meaningful while a start tag is still open, as after startXslStyleSheetOpenTag. Prefix
     * "text" gives xmlns:text="uri", and the empty prefix gives a plain xmlns attribute for the
     * default namespace.
     */
    public void addNameSpaceAttribute(NameSpace nameSpace) throws IOException {
        String prefix = nameSpace.getPrefix();
        if (prefix.length() == 0) {
            addAttribute("xmlns", nameSpace.getURI());
        } else {
            addAttribute("xmlns:" + prefix, nameSpace.getURI());
        }
    }

    /**
     * The stylesheet tag was ended as a block, so closeTag puts this end tag on its own line at
     * depth 0.
     */
    public void closeXslStyleSheet() throws IOException {
        closeTag("xsl:stylesheet");
    }

    /**
     * openMatchXslTemplate("/", null, null) writes only match="/", as the null mode and priority
     * are skipped; the element stays open until closeXslTemplate.
     */
    public void openMatchXslTemplate(String match, String mode, String priority) throws IOException {
        startOpenTag("xsl:template");
        addAttribute("match", match);
        addAttribute("mode", mode);
        addAttribute("priority", priority);
        endOpenTag();
    }

    public void openNameXslTemplate(String name, String mode, String priority) throws IOException {
        startOpenTag("xsl:template");
        addAttribute("name", name);
        addAttribute("mode", mode);
        addAttribute("priority", priority);
        endOpenTag();
    }

    public void closeXslTemplate() throws IOException {
        closeTag("xsl:template");
    }

    public void addXslValueOf(String select) throws IOException {
        addXslValueOf(select, false);
    }

    /**
     * The attribute is written only when true, which leaves out the XSLT default of no.
     */
    public void addXslValueOf(String select, boolean disableOutputEscaping) throws IOException {
        startOpenTag("xsl:value-of");
        addAttribute("select", select);
        if (disableOutputEscaping) {
            addAttribute("disable-output-escaping", "yes");
        }
        closeEmptyTag();
    }

    public void addXslText(String text) throws IOException {
        addXslText(text, false);
    }

    /**
     * The text stays inline, so no layout white space gets into it.
     */
    public void addXslText(String text, boolean disableOutputEscaping) throws IOException {
        // Pairs with endOpenTag(false) below: the inline flag stops addText and the end tag from
        // indenting, so addXslText(" ") writes <xsl:text> </xsl:text> with nothing else between
        // the tags. Empty text is dropped by addText, giving <xsl:text></xsl:text>.
        startOpenTag("xsl:text");
        if (disableOutputEscaping) {
            addAttribute("disable-output-escaping", "yes");
        }
        endOpenTag(false);
        addText(text);
        // Line breaks and tabs pass through escape unchanged in text, so addNewlineXslText puts a
        // literal line break inside the element.
        closeTag("xsl:text", false, false);
    }

    public void addSpaceXslText() throws IOException {
        addXslText(" ");
    }

    public void addNewlineXslText() throws IOException {
        addXslText("\n");
    }

    public void addTabXslText() throws IOException {
        addXslText("\t");
    }

    public void openXslIf(String test) throws IOException {
        startOpenTag("xsl:if");
        addAttribute("test", test);
        endOpenTag();
    }

    public void closeXslIf() throws IOException {
        closeTag("xsl:if");
    }

    /**
     * openTag is startOpenTag followed by endOpenTag, so the children of xsl:choose go one level
     * deeper on their own lines.
     */
    public void openXslChoose() throws IOException {
        openTag("xsl:choose");
    }

    public void closeXslChoose() throws IOException {
        closeTag("xsl:choose");
    }

    /**
     * XSLT expects xsl:when elements inside an open xsl:choose and before any xsl:otherwise.
     */
    public void openXslWhen(String test) throws IOException {
        startOpenTag("xsl:when");
        addAttribute("test", test);
        endOpenTag();
    }

    public void closeXslWhen() throws IOException {
        closeTag("xsl:when");
    }

    public void openXslOtherwise() throws IOException {
        openTag("xsl:otherwise");
    }

    public void closeXslOtherwise() throws IOException {
        closeTag("xsl:otherwise");
    }

    /**
     * With open true the element is left open for its content, to be closed with
     * closeTag("xsl:variable"); otherwise it is empty. An empty select is not written.
     */
    public void addXslVariable(String name, String select, boolean open) throws IOException {
        startOpenTag("xsl:variable");
        addAttribute("name", name);
        addAttribute("select", select);
        endVariable(open);
    }

    /**
     * Same as addXslVariable, for xsl:param.
     */
    public void addXslParam(String name, String select, boolean open) throws IOException {
        startOpenTag("xsl:param");
        addAttribute("name", name);
        addAttribute("select", select);
        endVariable(open);
    }

    /**
     * xsl:with-param, for the content of xsl:apply-templates or xsl:call-template.
     */
    public void addXslWithParam(String name, String select) throws IOException {
        startOpenTag("xsl:with-param");
        addAttribute("name", name);
        addAttribute("select", select);
        closeEmptyTag();
    }

    /**
     * Writes the empty form; openXslApplyTemplates below leaves it open for xsl:with-param or
     * xsl:sort children.
     */
    public void addXslApplyTemplates(String select, String mode) throws IOException {
        startApplyTemplates(select, mode);
        closeEmptyTag();
    }

    public void openXslApplyTemplates(String select, String mode) throws IOException {
        startApplyTemplates(select, mode);
        endOpenTag();
    }

    public void closeXslApplyTemplates() throws IOException {
        closeTag("xsl:apply-templates");
    }

    /**
     * xsl:call-template has no mode attribute in XSLT 1.0, so mode is not written.
     */
    public void addXslCallTemplate(String name, String mode) throws IOException {
        startOpenTag("xsl:call-template");
        addAttribute("name", name);
        closeEmptyTag();
    }

    public void openXslCallTemplate(String name, String mode) throws IOException {
        startOpenTag("xsl:call-template");
        addAttribute("name", name);
        endOpenTag();
    }

    public void closeXslCallTemplate() throws IOException {
        closeTag("xsl:call-template");
    }

    /**
     * XSLT 1.0 requires xsl:import elements to be the first children of the stylesheet, so this
     * call belongs straight after the stylesheet tag is ended.
     */
    public void addXslImport(String href) throws IOException {
        startOpenTag("xsl:import");
        addAttribute("href", href);
        closeEmptyTag();
    }

    public void addXslInclude(String href) throws IOException {
        startOpenTag("xsl:include");
        addAttribute("href", href);
        closeEmptyTag();
    }

    /**
     * Shared start of both apply-templates forms; the tag is left open so the caller chooses
     * closeEmptyTag or endOpenTag.
     */
    private void startApplyTemplates(String select, String mode) throws IOException {
        startOpenTag("xsl:apply-templates");
        addAttribute("select", select);
        addAttribute("mode", mode);
    }

    /**
     * With open true, endOpenTag raises the depth and the caller owes a closeTag; with false, "/>"
     * ends the element and the depth is unchanged.
     */
    private void endVariable(boolean open) throws IOException {
        if (open) {
            endOpenTag();
        } else {
            closeEmptyTag();
        }
    }

}
