/*
 * Fills Swing containers row by row with GridBagConstraints: every add method goes through
 * addComponent into the current container, which starts as the root and can be switched to a
 * nested panel and back. Higher-level helpers build labels, wrapping text, glue, scroll panes and
 * button rows, and addLabelledLine assembles a full line of label, colon and component whose
 * constraints end the row, returning the parts as a LabelledLine.
 */
package net.ixsavex.util.display;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GridBagLayoutBuilder implements DisplaySwingConstants {

    /**
     * Target of every add call; never null, since a null argument to setCurrentContainer resets it
     * to the root.
     */
    private Container currentContainer;
    private Container rootContainer;

    public GridBagLayoutBuilder(Container rootContainer) {
        this.rootContainer = rootContainer;
        this.currentContainer = rootContainer;
    }

    /**
     * Returns the container that was current before, so a caller can fill a nested panel and then
     * restore the previous target; passing null switches back to the root.
     */
    public Container setCurrentContainer(Container container) {
        Container precedent = currentContainer;
        if (container == null) {
            currentContainer = rootContainer;
        } else {
            currentContainer = container;
        }
        return precedent;
    }

    /**
     * Returns null while the root is current, the same value that setCurrentContainer accepts to
     * select the root.
     */
    public Container getCurrentContainer() {
        if (currentContainer.equals(rootContainer)) {
            return null;
        } else {
            return currentContainer;
        }
    }

    public Container getRootContainer() {
        return rootContainer;
    }

    public void addComponent(Component component, GridBagConstraints gridBagConstraints) {
        currentContainer.add(component, gridBagConstraints);
    }

    public void addComponent(Component component, double weighty) {
        currentContainer.add(component, DisplaySwingUtils.getFillConstraints(weighty));
    }

    public void addComponent(Component component) {
        currentContainer.add(component, DisplaySwingUtils.getFillConstraints(0));
    }

    public JScrollPane addScrollComponent(Component component, double weighty, Dimension dim) {
        return addScrollComponent(component, DisplaySwingUtils.getFillConstraints(weighty), dim);
    }

    /**
     * The scroll bars are made unfocusable so keyboard focus traversal skips them; a null dim
     * keeps the scroll pane's own preferred size.
     */
    public JScrollPane addScrollComponent(Component component, GridBagConstraints gridBagConstraints, Dimension dim) {
        JScrollPane scrollPane = new JScrollPane(component);
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getHorizontalScrollBar().setFocusable(false);
        if (dim != null) {
            scrollPane.setPreferredSize(dim);
        }
        addComponent(scrollPane, gridBagConstraints);
        return scrollPane;
    }

    public void addGlue(double weighty) {
        addGlue(weighty, null);
    }

    /**
     * A blank one-space label used as filler; a positive weighty lets it absorb spare vertical
     * space, and dim, when given, sets its preferred size.
     */
    public void addGlue(double weighty, Dimension dim) {
        JLabel labelGlue = new JLabel(" ");
        if (dim != null) {
            labelGlue.setPreferredSize(dim);
        }
        addComponent(labelGlue, DisplaySwingUtils.getFillConstraints(weighty));
    }

    public void addGlue(GridBagConstraints gridBagConstraints, Dimension dim) {
        JLabel labelGlue = new JLabel(" ");
        if (dim != null) {
            labelGlue.setPreferredSize(dim);
        }
        addComponent(labelGlue, gridBagConstraints);
    }

    public JLabel addLabel(String label, int alignement) {
        JLabel libelle = new JLabel(label);
        addComponent(libelle, DisplaySwingUtils.getAnchorConstraints(alignement));
        return libelle;
    }

    public JLabel addLabel(String label, GridBagConstraints gridBagConstraints) {
        JLabel libelle = new JLabel(label);
        addComponent(libelle, gridBagConstraints);
        return libelle;
    }

    public JTextArea addMultiLineLabel(String text) {
        return addMultiLineLabel(text, 35, DisplaySwingUtils.getFillConstraints(0));
    }

    /**
     * A read-only, unfocusable, transparent text area that wraps at word boundaries, so long text
     * reads like a label spanning several lines; columns of 0 or less leave the column count
     * unset.
     */
    public JTextArea addMultiLineLabel(String text, int columns, GridBagConstraints gridBagConstraints) {
        JTextArea area = new JTextArea(text);
        if (columns > 0) {
            area.setColumns(columns);
        }
        area.setOpaque(false);
        area.setFocusable(false);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        addComponent(area, gridBagConstraints);
        return area;
    }

    public JLabel addColonLabel(int alignement) {
        return addLabel(":", alignement);
    }

    public JLabel addColonLabel(GridBagConstraints gridBagConstraints) {
        return addLabel(":", gridBagConstraints);
    }

    /**
     * The panel takes the rest of its row with 5 px above it to separate it from the lines above.
     */
    public void addButtonPanel(JButton[] buttonArray, boolean sameSize) {
        JPanel buttonPanel = DisplaySwingUtils.createButtonPanel(buttonArray, sameSize);
        GridBagConstraints gridBagConstraints = DisplaySwingUtils.getSimpleRemainderConstraints();
        gridBagConstraints.insets = new Insets(5, 1, 1, 1);
        addComponent(buttonPanel, gridBagConstraints);

    }

    public void addButtonPanel(JButton[] buttonArray) {
        addButtonPanel(buttonArray, true);
    }

    public LabelledLine addLabelledLine(String label, Component comp, boolean grow) {
        return addLabelledLine(new JLabel(label), comp, grow);
    }

    public LabelledLine addLabelledLine(String label, Component comp, double weighty, int indentLevel) {
        return addLabelledLine(new JLabel(label), comp, weighty, GridBagConstraints.WEST, indentLevel);
    }

    /**
     * grow true maps to weighty 0, so the component fills the row width; false maps to -1, which
     * keeps its natural size.
     */
    public LabelledLine addLabelledLine(Component libelleComp, Component comp, boolean grow) {
        return addLabelledLine(libelleComp, comp, (grow) ? 0 : -1, GridBagConstraints.WEST, 0);
    }

    public LabelledLine addLabelledLine(Component libelleComp, Component comp, double weighty) {
        return addLabelledLine(libelleComp, comp, weighty, GridBagConstraints.WEST, 0);
    }

    /**
     * Adds the label with indented line constraints and a colon label, then places comp: null
     * fills the rest of the row with glue; weighty 0 or more fills the row, a nonzero value also
     * spanning two rows; when negative, a JTextField goes in a gapless left FlowLayout panel that
     * fills the row while the field keeps its preferred width, and other components end the row at
     * natural size. The returned line holds comp, not that panel.
     */
    public LabelledLine addLabelledLine(Component libelleComp, Component comp, double weighty, int position, int indentLevel) {

        GridBagConstraints gridBagConstraints;
        addComponent(libelleComp, DisplaySwingUtils.getLineLabelConstraints(position, indentLevel));
        JLabel jlabel = addColonLabel(position);
        if (comp == null) {
            gridBagConstraints = DisplaySwingUtils.getFillLineComponentConstraints(indentLevel);
            addGlue(gridBagConstraints, null);
        } else if (weighty >= 0) {
            addComponent(comp, DisplaySwingUtils.getFillLineComponentConstraints(indentLevel, weighty));
        } else {
            if (comp instanceof JTextField) {
                JPanel fillPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
                fillPanel.add(comp);
                addComponent(fillPanel, DisplaySwingUtils.getFillLineComponentConstraints(indentLevel));
            } else {
                addComponent(comp, DisplaySwingUtils.getRemainderLineComponentConstraints(position, indentLevel));
            }
        }
        return new LabelledLine(libelleComp, jlabel, comp);
    }

}
