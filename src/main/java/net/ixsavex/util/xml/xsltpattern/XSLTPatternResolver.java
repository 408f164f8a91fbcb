/*
 * Turns a pattern read from a Reader into an XSL stylesheet written through an XSLTWriter;
 * setAppendable must be called before parse. parse runs InsertpatternParser over the inner
 * XsltHandler, which buffers each insertion unit and marks it as XSL (key or clause starting with
 * "_X", or plain text) or as custom. The handler then resolves the units in order, writing XSL
 * elements itself and passing custom units to the CustomResolver, and finally the stylesheet is
 * closed. IOExceptions raised inside the handler travel wrapped in NestedIOException and are
 * unwrapped in parse.
 */
package net.ixsavex.util.xml.xsltpattern;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.InsertionBuffer;
import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.api.InstructionErrorHandler;
import net.ixsavex.util.text.insertpattern.impl.InsertpatternParser;
import net.ixsavex.util.xml.XSLTWriter;
import net.ixsavex.util.xml.ns.NameSpace;
import net.ixsavex.util.xml.ns.NameSpaceUtils;

/**
 * Traduction d'un motif XSLTPattern en une feuille XSL.
 * 
 */
public class XSLTPatternResolver {

    /**
     * Receives every unit marked custom, both while parsing (testInsertionUnit) and while
     * resolving; it is used without a null check, so a pattern with custom units needs it set.
     */
    private CustomResolver customResolver;
    private XSLTWriter rootXsltWriter;
    /**
     * All generated XSL goes through this writer; it is exposed by getCurrentXSLTWriter so a
     * CustomResolver can write to the same output.
     */
    private XSLTWriter currentXsltWriter;


    public XSLTPatternResolver() {
    }

    /**
     * Creates a fresh root writer on each call, so it must come before parse, which writes through
     * rootXsltWriter.
     */
    public void setAppendable(Appendable appendable, int indentLength) {
        rootXsltWriter = new XSLTWriter();
        rootXsltWriter.setAppendable(appendable);
        rootXsltWriter.setIndentLength(indentLength);
        currentXsltWriter = rootXsltWriter;
    }

    public void setCustomResolver(CustomResolver customResolver) {
        this.customResolver = customResolver;
    }


    public XSLTWriter getCurrentXSLTWriter() {
        return currentXsltWriter;
    }

    /**
     * The stylesheet open tag is written during parsing, as soon as the first real content
     * arrives, and everything else is written during resolve. closeXslStyleSheet is skipped if
     * parsing or resolving throws.
     */
    public void parse(Reader reader, InstructionErrorHandler errorHandler) throws IOException {
        InsertpatternParser parser = new InsertpatternParser();
        // A null handler leaves the parser's error handling untouched.
        if (errorHandler != null) {
            parser.setErrorHandler(errorHandler);
        }
        XsltHandler insertionHandler = new XsltHandler();
        parser.setInsertionHandler(insertionHandler);
        try {
            parser.parse(reader);
            insertionHandler.resolve();
        } catch (NestedIOException nioe) {
            // The unchecked wrapper lets the handler's methods carry an IOException out of the
            // parser; rethrowing the inner exception gives callers the original IOException.
            throw nioe.getIOException();
        }
        rootXsltWriter.closeXslStyleSheet();
    }

    /**
     * Scans the arguments from index 1, since argument 0 is the instruction head; it returns the
     * value of the first argument whose key matches, or null if none does.
     */
    private String getValue(Instruction instruction, String key) {
        int size = instruction.getLength();
        for (int i = 1; i < size; i++) {
            Argument arg = instruction.getArgument(i);
            if (arg.getKey().equals(key)) {
                return arg.getValue();
            }
        }
        return null;
    }

    /**
     * These are the only attributes that addOutput copies verbatim into xsl:output; any other key
     * except doctype is silently dropped.
     */
    private static boolean isValidOutputAttribute(String attributeName) {
        if (attributeName.equals("version")) {
            return true;
        } else if (attributeName.equals("encoding")) {
            return true;
        } else if (attributeName.equals("omit-xml-declaration")) {
            return true;
        } else if (attributeName.equals("standalone")) {
            return true;
        } else if (attributeName.equals("doctype-public")) {
            return true;
        } else if (attributeName.equals("doctype-system")) {
            return true;
        } else if (attributeName.equals("cdata-section-elements")) {
            return true;
        } else if (attributeName.equals("indent")) {
            return true;
        } else if (attributeName.equals("media-type")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isTemplateInstruction tells the resolver that a unit opens a template, so the current one is
     * closed first. testInsertionUnit is called during parsing as each custom unit is buffered.
     * resolveInsertionUnit is called during resolve, in document order.
     */
    public static interface CustomResolver {

        public boolean isTemplateInstruction(InsertionUnit unit);

        public void testInsertionUnit(InsertionUnit unit);

        public void resolveInsertionUnit(InsertionUnit unit) throws IOException;

    }


    /**
     * Collects the known options from arguments 1 onward and ignores unknown keys; doe becomes
     * true whenever the key is present, whatever its value, and a repeated key keeps its last
     * value.
     */
    static class Attributes {

        String mode;
        String name;
        String priority;
        boolean doe;

        Attributes(Instruction instruction) {
            mode = null;
            name = null;
            priority = null;
            doe = false;
            int count = instruction.getLength();
            for (int i = 1; i < count; i++) {
                Argument arg = instruction.getArgument(i);
                String key = arg.getKey();
                String value = arg.getValue();
                if (key.equals("doe")) {
                    doe = true;
                } else if (key.equals("mode")) {
                    mode = value;
                } else if (key.equals("name")) {
                    name = value;
                } else if (key.equals("priority")) {
                    priority = value;
                }
            }
        }

    }


    /**
     * Buffers units through InsertionBuffer and attaches a Boolean to each as its custom object:
     * TRUE means resolveXslItem writes it, FALSE means the CustomResolver does.
     */
    private class XsltHandler extends InsertionBuffer {

        /**
         * Set once the xsl:stylesheet open tag is written; namespaces have to be known before
         * then, because that tag carries them.
         */
        private boolean started = false;
        private boolean onTemplate = false;
        /**
         * Holds one Boolean per open if block, recording whether its opening clause was XSL; the
         * else-if, else and end-if units inherit that flag so that a whole block goes to the same
         * resolver, and nested blocks push and pop in turn.
         */
        private Stack firstClauseStack = new Stack();
        /**
         * Insertion order fixes the order of namespace attributes; redeclaring a prefix replaces
         * its URI but keeps its original position.
         */
        private Map<String, NameSpace> nameSpaceMap = new LinkedHashMap<String, NameSpace>();

        XsltHandler() {
        }

        /**
         * Writes <xsl:stylesheet with every namespace collected so far and ends the open tag;
         * started is set afterwards, so later calls do nothing.
         */
        private void startXSLT() {
            if (!started) {
                try {
                    rootXsltWriter.startXslStyleSheetOpenTag();
                    for (NameSpace nameSpace : nameSpaceMap.values()) {
                        rootXsltWriter.addNameSpaceAttribute(nameSpace);
                    }
                    rootXsltWriter.endOpenTag();
                } catch (IOException ioe) {
                    throw new NestedIOException(ioe);
                }
            }
            started = true;
        }

        private void checkNameSpace(Instruction instruction) {
            int count = instruction.getLength();
            // The value of argument 0 is the default namespace URI, stored under the empty prefix.
            String defaultPrefixeURI = instruction.getArgument(0).getValue();
            if (defaultPrefixeURI != null) {
                nameSpaceMap.put("", new NameSpace("", defaultPrefixeURI));
            }
            for (int i = 1; i < count; i++) {
                Argument arg = instruction.getArgument(i);
                String prefixe = arg.getKey();
                String uri = arg.getValue();
                // An argument with no URI is taken as a key for a predefined namespace list,
                // handled by addNameSpaceMap.
                if (uri == null) {
                    addNameSpaceMap(prefixe);
                } else {
                    nameSpaceMap.put(prefixe, new NameSpace(prefixe, uri));
                }
            }
        }

        private void addNameSpaceMap(String keyString) {
            // Only keys beginning with "_" are looked up, and the rest of the key is passed to
            // NameSpaceUtils; other keys are ignored.
            if (!keyString.startsWith("_")) {
                return;
            }
            String prefixeList = keyString.substring(1);
            Map subMap = NameSpaceUtils.getNameSpaceMap(prefixeList);
            nameSpaceMap.putAll(subMap);
        }

        private void testStart() {
            if (!started) {
                startXSLT();
            }
        }

        /**
         * Whitespace-only text before the stylesheet starts is dropped, so blank lines at the head
         * of the pattern neither open the stylesheet nor reach the output. All text is marked XSL
         * and is therefore copied as it is.
         */
        public void appendString(String str) {
            if (!started) {
                if (str.trim().length() == 0) {
                    return;
                }
                startXSLT();
            }
            super.appendString(str);
            setIsXslInstruction(true);
        }

        /**
         * This acts on the last buffered unit, so it has to follow the super call that added that
         * unit. Marking a unit FALSE hands it to customResolver.testInsertionUnit right away,
         * during parsing.
         */
        private void setIsXslInstruction(boolean bool) {
            InsertionUnit unit = getLastInsertionUnit();
            if (bool) {
                unit.setCustomObject(Boolean.TRUE);
            } else {
                unit.setCustomObject(Boolean.FALSE);
                customResolver.testInsertionUnit(unit);
            }
        }

        /**
         * Namespaces are read only when _Xns is the first unit, which then is consumed and never
         * buffered. An _Xns appearing later is buffered as an XSL instruction, but
         * resolveInsertion has no branch for it, so it writes nothing.
         */
        public void doInsertion(Instruction[] array) {
            String key = array[0].getArgument(0).getKey();
            if (!started) {
                boolean isNameSpace = key.equals("_Xns");
                if (isNameSpace) {
                    checkNameSpace(array[0]);
                }
                startXSLT();
                if (isNameSpace) {
                    return;
                }
            }
            super.doInsertion(array);
            if (key.startsWith("_X")) {
                setIsXslInstruction(true);
            } else {
                setIsXslInstruction(false);
            }
        }

        /**
         * An if block whose clause starts with "_X" becomes xsl:if or xsl:choose; any other clause
         * makes the whole block custom.
         */
        public void startIf(String clause, boolean unique) {
            testStart();
            super.startIf(clause, unique);
            if (clause.startsWith("_X")) {
                firstClauseStack.add(Boolean.TRUE);
                setIsXslInstruction(true);
            } else {
                firstClauseStack.add(Boolean.FALSE);
                setIsXslInstruction(false);
            }
        }

        public void startElseIf(String secondClause) {
            testStart();
            super.startElseIf(secondClause);
            // peek rather than pop, because the flag must survive until endIf, which pops it.
            boolean firstIsXSL = ((Boolean) firstClauseStack.peek());
            setIsXslInstruction(firstIsXSL);
        }

        public void startElse() {
            testStart();
            super.startElse();
            boolean firstIsXSL = ((Boolean) firstClauseStack.peek());
            setIsXslInstruction(firstIsXSL);
        }

        public void endIf(boolean unique, boolean onElse) {
            testStart();
            super.endIf(unique, onElse);
            boolean firstIsXSL = ((Boolean) firstClauseStack.pop());
            setIsXslInstruction(firstIsXSL);
        }

        /**
         * Closes the template left open by startTemplate or by a custom template unit; it runs
         * before each new template and once at the end.
         */
        private void flush() throws IOException {
            if (onTemplate) {
                onTemplate = false;
                currentXsltWriter.closeXslTemplate();
            }
        }

        /**
         * testStart guarantees that the stylesheet open tag exists even for an empty pattern, so
         * closeXslStyleSheet in parse always has something to close.
         */
        public void resolve() {
            testStart();
            try {
                for (InsertionUnit unit : getInsertionUnitList()) {
                    resolve(unit);
                }
                flush();
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        private void resolve(InsertionUnit unit) throws IOException {
            if ((Boolean) unit.getCustomObject()) {
                resolveXslItem(unit);
                return;
            }
            // For a custom template unit, the previous template is closed first and onTemplate is
            // set afterwards, so the next template or the final flush closes it through
            // closeXslTemplate.
            boolean addTemplate = customResolver.isTemplateInstruction(unit);
            if (addTemplate) {
                flush();
            }
            customResolver.resolveInsertionUnit(unit);
            if (addTemplate) {
                setOnTemplate();
            }
        }

        private void resolveXslItem(InsertionUnit unit) throws IOException {
            int type = unit.getType();
            switch (type) {
                case InsertionUnit.STRING_TYPE:
                    currentXsltWriter.append(unit.getString());
                    break;
                case InsertionUnit.INSERTION_TYPE:
                    resolveInsertion(unit.getInstructionArray());
                    break;
                case InsertionUnit.IF_TYPE:
                    resolveStartIf(unit.getClause(), unit.isUnique());
                    break;
                case InsertionUnit.ELSEIF_TYPE:
                    resolveStartElseIf(unit.getClause());
                    break;
                case InsertionUnit.ELSE_TYPE:
                    resolveStartElse();
                    break;
                case InsertionUnit.ENDIF_TYPE:
                    resolveEndIf(unit.isUnique(), unit.isOnElse());
                    break;
                // Reaching this branch means the parser produced a unit type this switch does not
                // list.
                default:
                    throw new SwitchException("unknown insertionUnit.getType() = " + type);
            }
        }

        /**
         * Only the key of the first instruction chooses the branch; keys that match nothing here
         * go to doMultiInstruction, which examines each instruction on its own.
         */
        private void resolveInsertion(Instruction[] array) throws IOException {
            String key = array[0].getArgument(0).getKey();
            if (key.equals("_XT")) {
                startTemplate(array[0]);
            } else if (key.equals("_XAT")) {
                addApplyTemplates(array);
            } else if (key.equals("_XCT")) {
                addCallTemplate(array);
            } else if (key.equals("_XV")) {
                addVariable(array);
            } else if (key.equals("_XP")) {
                addParam(array);
            } else if (key.equals("_XVO")) {
                addValue(array[0]);
            } else if (key.equals("_X_")) {
                addText(array[0]);
            } else if (key.equals("_X_s")) {
                currentXsltWriter.addSpaceXslText();
            } else if (key.equals("_X_n")) {
                currentXsltWriter.addNewlineXslText();
            } else if (key.equals("_X_t")) {
                currentXsltWriter.addTabXslText();
            } else {
                doMultiInstruction(array);
            }
        }

        private void resolveStartIf(String clause, boolean unique) throws IOException {
            // substring(2) strips the "_X" prefix: the clause "_X @id = 1" gives the test "@id =
            // 1". A single-branch if becomes xsl:if, otherwise xsl:choose opens with a first
            // xsl:when.
            String test = clause.substring(2).trim();
            if (unique) {
                currentXsltWriter.openXslIf(test);
            } else {
                currentXsltWriter.openXslChoose();
                currentXsltWriter.openXslWhen(test);
            }
        }

        /**
         * Each else-if closes the preceding xsl:when and opens the next one inside the xsl:choose
         * opened by resolveStartIf.
         */
        private void resolveStartElseIf(String clause) throws IOException {
            currentXsltWriter.closeXslWhen();
            String test = clause.substring(2).trim();
            currentXsltWriter.openXslWhen(test);
        }

        private void resolveStartElse() throws IOException {
            currentXsltWriter.closeXslWhen();
            currentXsltWriter.openXslOtherwise();
        }

        /**
         * onElse tells which branch is still open, the xsl:otherwise or the last xsl:when, and it
         * has to be closed before xsl:choose.
         */
        private void resolveEndIf(boolean unique, boolean onElse) throws IOException {
            if (unique) {
                currentXsltWriter.closeXslIf();
            } else {
                if (onElse) {
                    currentXsltWriter.closeXslOtherwise();
                } else {
                    currentXsltWriter.closeXslWhen();
                }
                currentXsltWriter.closeXslChoose();
            }
        }

        /**
         * Instructions whose key is not one of the three below are skipped without output.
         */
        private void doMultiInstruction(Instruction[] array) throws IOException {
            for (Instruction instruction : array) {
                String key = instruction.getArgument(0).getKey();
                if (key.equals("_Ximport")) {
                    addImport(instruction);
                } else if (key.equals("_Xinclude")) {
                    addInclude(instruction);
                } else if (key.equals("_Xoutput")) {
                    addOutput(instruction);
                }
            }
        }

        /**
         * The value of argument 0 is the match pattern; when it is absent, a named template is
         * opened from the name option instead.
         */
        private void startTemplate(Instruction instruction) throws IOException {
            flush();
            String match = instruction.getArgument(0).getValue();
            Attributes att = new Attributes(instruction);
            if (match == null) {
                currentXsltWriter.openNameXslTemplate(att.name, att.mode, att.priority);
            } else {
                currentXsltWriter.openMatchXslTemplate(match, att.mode, att.priority);
            }
            setOnTemplate();
        }

        private void setOnTemplate() {
            onTemplate = true;
        }

        private void addValue(Instruction instruction) throws IOException {
            String select = instruction.getArgument(0).getValue();
            Attributes att = new Attributes(instruction);
            if (att.doe) {
                currentXsltWriter.addXslValueOf(select, true);
            } else {
                currentXsltWriter.addXslValueOf(select);
            }
        }

        private void addText(Instruction instruction) throws IOException {
            String value = instruction.getArgument(0).getValue();
            Attributes att = new Attributes(instruction);
            if (att.doe) {
                currentXsltWriter.addXslText(value, true);
            } else {
                currentXsltWriter.addXslText(value);
            }
        }

        private void addVariable(Instruction[] array) throws IOException {
            Instruction instruction = array[0];
            String name = instruction.getArgument(0).getValue();
            // select defaults to "" when there is no select argument, and if the argument repeats,
            // the last one wins.
            String select = "";
            int count = instruction.getLength();
            for (int i = 1; i < count; i++) {
                Argument arg = instruction.getArgument(i);
                if (arg.getKey().equals("select")) {
                    select = arg.getValue();
                }
            }
            currentXsltWriter.addXslVariable(name, select, false);
        }

        private void addParam(Instruction[] array) throws IOException {
            Instruction instruction = array[0];
            String name = instruction.getArgument(0).getValue();
            String select = "";
            int count = instruction.getLength();
            for (int i = 1; i < count; i++) {
                Argument arg = instruction.getArgument(i);
                if (arg.getKey().equals("select")) {
                    select = arg.getValue();
                }
            }
            currentXsltWriter.addXslParam(name, select, false);
        }

        private void addApplyTemplates(Instruction[] array) throws IOException {
            Instruction instruction = array[0];
            String select = instruction.getArgument(0).getValue();
            Attributes att = new Attributes(instruction);
            // A single instruction gives an empty element; each further instruction in the array
            // becomes an xsl:with-param inside an opened element.
            if (array.length == 1) {
                currentXsltWriter.addXslApplyTemplates(select, att.mode);
            } else {
                currentXsltWriter.openXslApplyTemplates(select, att.mode);
                addWithParams(array);
                currentXsltWriter.closeXslApplyTemplates();
            }
        }

        private void addCallTemplate(Instruction[] array) throws IOException {
            Instruction instruction = array[0];
            String name = instruction.getArgument(0).getValue();
            Attributes att = new Attributes(instruction);
            if (array.length == 1) {
                currentXsltWriter.addXslCallTemplate(name, att.mode);
            } else {
                currentXsltWriter.openXslCallTemplate(name, att.mode);
                addWithParams(array);
                currentXsltWriter.closeXslCallTemplate();
            }
        }

        /**
         * Each instruction after the first is a parameter, read as addParam reads it.
         */
        private void addWithParams(Instruction[] array) throws IOException {
            for (int i = 1; i < array.length; i++) {
                // The parameter name is the value of argument 0, and select comes from getValue:
                // the first select argument, or null when there is none.
                currentXsltWriter.addXslWithParam(array[i].getArgument(0).getValue(), getValue(array[i], "select"));
            }
        }

        /**
         * Emits one xsl:import for the value of argument 0, if present, and one for the key of
         * each further argument, each key being an href.
         */
        private void addImport(Instruction instruction) throws IOException {
            String libName = instruction.getArgument(0).getValue();
            if (libName != null) {
                currentXsltWriter.addXslImport(libName);
            }
            int count = instruction.getLength();
            for (int i = 1; i < count; i++) {
                Argument arg = instruction.getArgument(i);
                String href = arg.getKey();
                currentXsltWriter.addXslImport(href);
            }
        }

        /**
         * Same layout as addImport: the value of argument 0 and each later key each give one
         * xsl:include.
         */
        private void addInclude(Instruction instruction) throws IOException {
            String libName = instruction.getArgument(0).getValue();
            if (libName != null) {
                currentXsltWriter.addXslInclude(libName);
            }
            int count = instruction.getLength();
            for (int i = 1; i < count; i++) {
                Argument arg = instruction.getArgument(i);
                String href = arg.getKey();
                currentXsltWriter.addXslInclude(href);
            }
        }

        /**
         * The method comes from the value of argument 0; doctype=strict expands to the HTML 4.01
         * strict public and system identifiers, and any other doctype value adds nothing.
         */
        private void addOutput(Instruction instruction) throws IOException {
            currentXsltWriter.startOpenTag("xsl:output");
            String method = instruction.getArgument(0).getValue();
            if (method != null) {
                currentXsltWriter.addAttribute("method", method);
            }
            int count = instruction.getLength();
            for (int i = 1; i < count; i++) {
                Argument arg = instruction.getArgument(i);
                String key = arg.getKey();
                String value = arg.getValue();
                if (key.equals("doctype")) {
                    if (value != null) {
                        if (value.equals("strict")) {
                            currentXsltWriter.addAttribute("doctype-public", "-//W3C//DTD HTML 4.01//EN");
                            currentXsltWriter.addAttribute("doctype-system", "http://www.w3.org/TR/html4/strict.dtd");
                        }
                    }
                } else if (XSLTPatternResolver.isValidOutputAttribute(key)) {
                    currentXsltWriter.addAttribute(key, value);
                }
            }
            // xsl:output has no content, so the tag is closed as empty.
            currentXsltWriter.closeEmptyTag();
        }

    }


}
