/*
 * Streams CSS text to a Writer: each start method opens a rule block, addProperty writes
 * declarations into it, and the onSelector flag lets the next start call or flush close the open
 * block first. Call flush after the last property, or the last block's closing brace is never
 * written.
 */
package net.ixsavex.util.css;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

import net.ixsavex.util.text.ColorUtils;

public class CssWriter {

    Writer writer;
    /**
     * True while a block's opening brace has been written and its closing one has not.
     */
    boolean onSelector = false;

    public CssWriter(Writer writer) {
        this.writer = writer;
    }

    public void startSelector(String selector) throws IOException {
        closeCurrent();
        onSelector = true;
        writer.write(selector);
        writer.write(" {\n");
    }
    
    public void startIdSelector(String id) throws IOException {
        startSelector("#" + id);
    }

    public void startClassSelector(String className) throws IOException {
        startSelector("." + className);
    }

    public void startTagClassSelector(String tagName, String className) throws IOException {
        startSelector(tagName + "." + className);
    }

    public void addProperty(String name, String value) throws IOException {
        writer.write("\t");
        writer.write(name);
        writer.write(": ");
        writer.write(value);
        writer.write(";\n");
    }

    public void addProperty(String name, Color color) throws IOException {
        // A null colour is written as the value none.
        if (color == null) {
            addProperty(name, "none");
        } else {
            addProperty(name, ColorUtils.toHexFormat(color));
        }
    }
    
    public void flush() throws IOException {
        closeCurrent();
        writer.flush();
    }

    private void closeCurrent() throws IOException {
        if (onSelector) {
            writer.write("}\n\n");
            onSelector = false;
        }
    }

}
