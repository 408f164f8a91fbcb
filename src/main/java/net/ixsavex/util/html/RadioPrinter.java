/*
 * Writes a choice list as radio buttons, each an input inside its own label, with line breaks
 * between them. A single input attribute object is updated and reused for every choice, with its
 * type set to radio once in the constructor. end writes nothing because the radios have no
 * enclosing element.
 */
package net.ixsavex.util.html;

public class RadioPrinter extends InputListPrinter {

    HTMLAttributes labelAttributes;
    HTMLAttributes inputAttributes;
    /**
     * True until the first choice is written, so a line break goes only between choices and never
     * before the first.
     */
    private boolean premier = true;
    /**
     * Id of the given input attributes, or null; it is the root for each radio's own id.
     */
    String racineId = null;

    public RadioPrinter(HtmlPrinter htmlPrinter, HTMLAttributes labelAttributes, HTMLAttributes inputAttributes) {
        super(htmlPrinter);
        this.labelAttributes = labelAttributes;
        // Type, id, value and checked are set on the object returned by copy, not on the argument
        // itself.
        this.inputAttributes = inputAttributes.copy();
        this.inputAttributes.setType("radio");
        racineId = inputAttributes.getId();
    }

    @Override
    public void start(short valueType) {
        // The empty choice is checked for any value type other than VALUE_YES.
        if (isWithEmptyValue()) {
            addEmptyValue(valueType != VALUE_YES);
        }
    }

    @Override
    public void add(String value, String libelle, int liststatus, boolean isSelected) {
        if (premier) {
            premier = false;
        } else {
            htmlPrinter.appendBr();
        }
        HTMLAttributes thisLabelAttributes = labelAttributes;
        if ((isSelected) && (getSelectedLabelAttributes() != null)) {
            thisLabelAttributes = getSelectedLabelAttributes();
        }
        htmlPrinter.startLabel(thisLabelAttributes);
        if (racineId != null) {
            // Example: root id color and value red give the id color_red, so radios with different
            // values get different ids.
            inputAttributes.setId(racineId + '_' + value);
        }
        inputAttributes.setValue(value);
        // Checked is set on every call, so a selected choice does not leave the next one checked.
        inputAttributes.setChecked(isSelected);
        htmlPrinter.appendInput(inputAttributes);
        printLib(libelle);
        htmlPrinter.endLabel();
    }

    @Override
    public void end() {
    }

    private void addEmptyValue(boolean checked) {
        // Empty value labelled ---; the list status 1 is passed although this class ignores it.
        add("", "---", 1, checked);
    }

}
