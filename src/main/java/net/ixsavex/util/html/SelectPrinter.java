/*
 * Writes a choice list as a select element: start opens it, add writes one option per call, and
 * end closes it. Nested choices show as labels indented by their list status.
 */
package net.ixsavex.util.html;

public class SelectPrinter extends InputListPrinter {

    private HTMLAttributes selectAttributes;

    public SelectPrinter(HtmlPrinter htmlPrinter, HTMLAttributes selectAttributes) {
        super(htmlPrinter);
        this.selectAttributes = selectAttributes;
    }

    public void start(short valueType) {
        htmlPrinter.startSelect(selectAttributes);
        // With the empty option enabled, it is preselected for any value type but VALUE_YES;
        // without it, VALUE_NO still adds a preselected empty option.
        if (isWithEmptyValue()) {
            addEmptyValue(valueType != VALUE_YES);
        } else if (valueType == VALUE_NO) {
            addEmptyValue(true);
        }
    }

    public void end() {
        htmlPrinter.endSelect();
    }

    public void add(String value, String libelle, int liststatus, boolean isSelected) {
        htmlPrinter.startOption(value, isSelected);
        // Indent the label by one double space per level beyond the first
        for (int i = 2; i <= liststatus; i++) {
            // Example: liststatus 3 runs this twice, and liststatus 1 or 0 not at all.
            htmlPrinter.doublespace();
        }
        printLib(libelle);
        htmlPrinter.endOption();
    }

    private void addEmptyValue(boolean checked) {
        // Empty string value whose --- label is written directly, not through printLib.
        htmlPrinter.startOption("", checked);
        htmlPrinter.append("---");
        htmlPrinter.endOption();
    }

}
