package net.ixsavex.util.text;

/**
 * Holds at most one libellé per language.
 */
public interface LibelleHolder {

    public int getLibelleCount();

    public Libelle getLibelleByIndex(int index);

    /**
     * Without fallback, null when the language has no libellé. With fallback, never null: the
     * text of the language part (fr for fr-CA), else the identifier of the holder.
     */
    public String getLibelleString(int lang, boolean withFallback);

}
