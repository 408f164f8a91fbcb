/*
 * Pattern argument standing for one language: it keeps the integer code and its text name,
 * computed once in the constructor through LangInteger.toString, and its mode is always null.
 */
package net.ixsavex.simplegrille.smgrimpl;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.AccoladeArgument;

public class LangAccoladeArgument implements AccoladeArgument {

    private int langInteger;
    private String name;

    public LangAccoladeArgument(int langInteger) {
        this.langInteger = langInteger;
        this.name = LangInteger.toString(langInteger);
    }

    public int getLangInteger() {
        return langInteger;
    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return null;
    }

}
