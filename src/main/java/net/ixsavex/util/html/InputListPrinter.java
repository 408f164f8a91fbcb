/*
 * Base for writers of a choice list, used here for radio buttons and for a select element, with
 * shared label truncation and list options. Callers invoke start once, add for each choice, then
 * end. Subclasses write through the shared htmlPrinter and pass each label through printLib. start
 * takes one of the three value-type constants.
 */
package net.ixsavex.util.html;

public abstract class InputListPrinter {

    public final static short VALUE_YES = 1;
    public final static short VALUE_NO = 2;
    public final static short VALUE_NEW = 3;
    /**
     * Zero means labels are never truncated.
     */
    private int maxStringLength = 0;
    /**
     * When true, start writes an empty choice labelled --- before the real ones.
     */
    private boolean withEmptyValue = true;
    /**
     * When set, RadioPrinter uses it in place of its normal label attributes for a selected
     * choice.
     */
    private HTMLAttributes selectedLabelAttributes;
    private int listSize;
    protected HtmlPrinter htmlPrinter;

    public InputListPrinter(HtmlPrinter htmlPrinter) {
        this.htmlPrinter = htmlPrinter;
    }

    public void setMaxStringLength(int maxStringLength) {
        this.maxStringLength = maxStringLength;
    }

    public abstract void start(short valueType);

    public abstract void add(String value, String libelle, int liststatus, boolean isSelected);

    public abstract void end();

    protected void printLib(String s) {
        // A maxStringLength below 1 disables truncation; longer labels end with an ellipsis
        if ((maxStringLength < 1) || (s.length() <= maxStringLength)) {
            htmlPrinter.escape(s);
        } else {
            // Example: with maxStringLength 5, "Bonjour" prints as "Bonjo" followed by one
            // ellipsis character.
            htmlPrinter.escape(s.substring(0, maxStringLength));
            htmlPrinter.append("\u2026");
        }
    }

    public boolean isWithEmptyValue() {
        return withEmptyValue;
    }

    public void setWithEmptyValue(boolean withEmptyValue) {
        this.withEmptyValue = withEmptyValue;
    }

    public HTMLAttributes getSelectedLabelAttributes() {
        return selectedLabelAttributes;
    }

    public void setSelectedLabelAttributes(HTMLAttributes selectedLabelAttributes) {
        this.selectedLabelAttributes = selectedLabelAttributes;
    }

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

}
