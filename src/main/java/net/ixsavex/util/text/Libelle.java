package net.ixsavex.util.text;

/**
 * Immutable text in one language. Instances come from LibelleUtils.
 */
public interface Libelle {

    /**
     * The LangInteger code of the text.
     */
    public int getLangInteger();

    public String getLibelleString();

}
