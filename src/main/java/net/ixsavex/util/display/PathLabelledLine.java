/*
 * Wraps an existing LabelledLine by taking over its label, colon and component, and adds
 * references to a path text field and its browse button.
 */
package net.ixsavex.util.display;

import javax.swing.JButton;
import javax.swing.JTextField;

public class PathLabelledLine extends LabelledLine {

    private JTextField jTextField;
    private JButton browseButton;

    public PathLabelledLine(LabelledLine labelledLine, JTextField jTextField, JButton browseButton) {
        super(labelledLine.getLabel(), labelledLine.getColon(), labelledLine.getComp());
        this.jTextField = jTextField;
        this.browseButton = browseButton;
    }

    public JTextField getJTextField() {
        return jTextField;
    }

    public JButton getBrowseButton() {
        return browseButton;
    }
}
