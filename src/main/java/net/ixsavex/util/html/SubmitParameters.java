/*
 * Holds the settings for a submit button: attributes for the input, attributes for an enclosing
 * div, and whether that div is used. Both attribute objects start empty, and the setters replace
 * null with a new empty HTMLAttributes, so the getters never return null.
 */
package net.ixsavex.util.html;

public class SubmitParameters {

    private HTMLAttributes inputAttributes = new HTMLAttributes();
    private HTMLAttributes divAttributes = new HTMLAttributes();
    private boolean encloseInDiv = true;

    public HTMLAttributes getInputAttributes() {
        return inputAttributes;
    }

    /**
     * A non-null argument is stored as is, so the caller's later changes to it show through
     * getInputAttributes.
     */
    public void setInputAttributes(HTMLAttributes inputAttributes) {
        if (inputAttributes == null) {
            this.inputAttributes = new HTMLAttributes();
        } else {
            this.inputAttributes = inputAttributes;
        }
    }

    public boolean isEncloseInDiv() {
        return encloseInDiv;
    }

    public void setEncloseInDiv(boolean encloseInDiv) {
        this.encloseInDiv = encloseInDiv;
    }

    public HTMLAttributes getDivAttributes() {
        return divAttributes;
    }

    /**
     * Same null rule as setInputAttributes, so getDivAttributes always returns an object.
     */
    public void setDivAttributes(HTMLAttributes divAttributes) {
        if (divAttributes == null) {
            this.divAttributes = new HTMLAttributes();
        } else {
            this.divAttributes = divAttributes;
        }
    }

}
