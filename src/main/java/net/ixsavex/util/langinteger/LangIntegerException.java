package net.ixsavex.util.langinteger;

/*
 * Exception levée quand la chaîne n'est pas un langInteger ou qu'elle est hors norme
 */
public class LangIntegerException extends Exception {

    String langInteger;


    /**
     * getLangInteger returns null for exceptions built here.
     */
    public LangIntegerException() {
        super("langInteger is not defined");
    }

    /**
     * The message is the same for every bad value; the text is kept for getLangInteger.
     */
    public LangIntegerException(String langInt) {
        super("langInteger has bad value");
        langInteger = langInt;
    }

    /*
     * Renvoie la chaîne qui a causé l'échec ou null si c'est parce qu'elle n'était pas définie.
     *
     * @return la chaine d'origine
     */
    public String getLangInteger() {
        return langInteger;
    }

}
