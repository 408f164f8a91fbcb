/*
 * Edits the child descriptors of one parent descriptor within one context. Each row holds one text
 * area per structure language, filled from an existing child, and extra blank rows follow; the "+"
 * button adds more blank rows. Every text edit marks the session as having unsaved changes and
 * keeps the session Counter in step, so a row counts once as soon as any of its language fields is
 * non-blank. Nothing is written to the atlas while typing. updateAtlas copies the cleaned texts of
 * all rows into the atlas, creating a child descriptor for a new row that has text and removing
 * labels whose field is empty.
 */
package fr.belradex.simplegrille.panels;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
import fr.belradex.simplegrille.counter.Counter;
import fr.belradex.simplegrille.session.Session;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleDescripteurFils;
import net.ixsavex.simplegrille.api.SimpleDescripteurFilsList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.BitmaskUtils;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.text.StringUtils;

public class SaisieContextePanel extends JPanel {

    /**
     * Shared constraint that ends a grid row, so each added row sits on its own line.
     */
    private static GridBagConstraints REMAINDER = new GridBagConstraints();

    static {
        REMAINDER.gridwidth = GridBagConstraints.REMAINDER;
    }

    private SimpleGrilleConf conf;
    private SimpleAtlas simpleAtlas;
    private SimpleStructure simpleStructure;
    private SimpleContexte simpleContexte;
    private SimpleDescripteurPere simpleDescripteurPere;
    private JPanel saisiePanel;
    private JPanel rowsPanel;
    private Session session;
    private Counter counter;
    /**
     * Number of language columns in each row, one per structure language, in the structure's
     * order.
     */
    private int colCount;
    private List<DescripteurFilsRow> descripteurFilsRowList = new ArrayList<DescripteurFilsRow>();
    /**
     * Rows are only ever added, so this equals the list size; it supplies each new row's number.
     */
    private int rowCount = 0;

    public SaisieContextePanel(Session session, SimpleGrilleConf conf, SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        this.conf = conf;
        this.counter = session.getCounter();
        this.simpleAtlas = session.getSimpleAtlas();
        this.simpleStructure = simpleAtlas.getSimpleStructure();
        this.simpleContexte = simpleContexte;
        this.simpleDescripteurPere = simpleDescripteurPere;
        this.session = session;
        colCount = simpleStructure.getLangCount();
        setLayout(new BorderLayout());
        initSaisie();
        initBoutons();
    }

    /**
     * Writes every row to the atlas in display order; a row with no child descriptor and no text
     * skips itself.
     */
    public void updateAtlas() {
        for (DescripteurFilsRow row : descripteurFilsRowList) {
            row.updateAtlas();
        }
    }


    private void initBoutons() {
        JPanel boutonsPanel = new JPanel();
        JButton addButton = new JButton("+");
        addButton.addActionListener(new AddActionListener());
        boutonsPanel.add(addButton);
        add(boutonsPanel, BorderLayout.SOUTH);
    }

    private void initSaisie() {
        rowsPanel = new JPanel(new GridBagLayout());
        saisiePanel = new JPanel(new GridBagLayout());
        SimpleDescripteurFilsList simpleDescripteurFilsList = simpleAtlas.getSimpleDescripteurFilsList(simpleDescripteurPere, simpleContexte);
        int expectedSize = simpleDescripteurPere.getExpectedFilsCount(simpleContexte);
        int filsCount = simpleDescripteurFilsList.getSimpleDescripteurFilsCount();
        if (filsCount > 0) {
            for (int i = 0; i < filsCount; i++) {
                addRow(simpleDescripteurFilsList.getSimpleDescripteurFils(i));
            }
        }
        // Blank rows to add. With an expected count, enough to reach it; none if the count is
        // already reached, because a negative value skips the loop. Otherwise 3 for no existing
        // child, 2 for one or two, and 1 for three or more. For example, 4 expected and 1 existing
        // gives 3 blank rows.
        int nbAjout = 3;
        if (simpleDescripteurPere.hasExpectedFilsCount()) {
            nbAjout = expectedSize - filsCount;
        } else if (filsCount > 2) {
            nbAjout = 1;
        } else if (filsCount > 0) {
            nbAjout = 2;
        }
        for (int i = 0; i < nbAjout; i++) {
            addRow(null);
        }
        // The row panel goes first with a 9-pixel top gap; the filler label after it is the only
        // component given vertical weight.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(9, 0, 0, 0);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        rowsPanel.add(saisiePanel, gridBagConstraints);
        JLabel filler = new JLabel(" ");
        gridBagConstraints.weighty = 1;
        rowsPanel.add(filler, gridBagConstraints);
        add(rowsPanel, BorderLayout.NORTH);
    }

    /**
     * Null means a blank row with no child descriptor yet; numbering continues after the existing
     * children, so two children are followed by blank rows labelled 3. and 4.
     */
    private void addRow(SimpleDescripteurFils simpleDescripteurFils) {
        DescripteurFilsRow row = new DescripteurFilsRow(simpleDescripteurFils, rowCount);
        descripteurFilsRowList.add(row);
        saisiePanel.add(row, REMAINDER);
        rowCount++;
    }

    /**
     * Called on every document event; the session notifies its listeners only on the first change
     * to true.
     */
    private void checkChange() {
        session.setUnsavedChange(true);
    }


    private class DescripteurFilsRow extends JPanel {

        SimpleDescripteurFils simpleDescripteurFils;
        SmallButtonPanel smallButtonPanel;
        LibPanel[] libPanelArray;
        /**
         * One bit per language column, set while that column holds non-blank text; the row counts
         * in the Counter while the mask is non-zero.
         */
        int fillMask = 0;
        int index = 0;

        DescripteurFilsRow(SimpleDescripteurFils simpleDescripteurFils, int index) {
            super(new GridBagLayout());
            this.simpleDescripteurFils = simpleDescripteurFils;
            this.index = index;
            GridBagConstraints markerConstraints = new GridBagConstraints();
            markerConstraints.anchor = GridBagConstraints.NORTHEAST;
            markerConstraints.insets = new Insets(3, 5, 7, 5);
            // Label is 1-based, so index 0 shows "1.".
            String rowMarker = (index + 1) + ".";
            JLabel markerLabel = new JLabel(rowMarker);
            markerLabel.setFont(markerLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
            add(markerLabel, markerConstraints);
            GridBagConstraints libConstraints = new GridBagConstraints();
            libConstraints.anchor = GridBagConstraints.NORTHWEST;
            libConstraints.insets = new Insets(3, 5, 7, 5);
            libPanelArray = new LibPanel[colCount];
            for (int i = 0; i < colCount; i++) {
                int langInteger = simpleStructure.getLang(i);
                String lib = null;
                if (simpleDescripteurFils != null) {
                    lib = simpleDescripteurFils.getLibelleString(langInteger, false);
                }
                // Column i gets its bit from BitmaskUtils.getBitValue(i). A pre-filled LibPanel
                // sets its bit through setNotEmpty during construction, without touching the
                // Counter.
                LibPanel libPanel = new LibPanel(this, langInteger, lib, BitmaskUtils.getBitValue(i));
                libPanelArray[i] = libPanel;
                add(libPanel, libConstraints);
            }
            smallButtonPanel = new SmallButtonPanel(this);
            GridBagConstraints buttonConstraints = new GridBagConstraints();
            buttonConstraints.anchor = GridBagConstraints.NORTH;
            buttonConstraints.insets = new Insets(1, 5, 1, 5);
            buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
            add(smallButtonPanel, buttonConstraints);
        }

        /**
         * Clears the column's bit, and the Counter goes down only when the last set bit is
         * cleared. For example, with mask 0b11, clearing 0b01 leaves 0b10 and no decrease;
         * clearing 0b10 next leaves 0 and decreases. The non-zero guard stops an already empty row
         * from being decreased again.
         */
        void checkEmpty(int libBit) {
            if (fillMask != 0) {
                fillMask = fillMask & (~libBit);
                if (fillMask == 0) {
                    counter.decrease(simpleDescripteurPere, simpleContexte);
                }
            }
        }

        /**
         * Used while loading existing text; it sets the bit without changing the Counter.
         */
        void setNotEmpty(int libBit) {
            fillMask = fillMask | libBit;
        }

        /**
         * The Counter goes up only when the mask was empty, so filling a second column of the same
         * row does not count the row twice.
         */
        void checkNoEmpty(int libBit) {
            if (fillMask == 0) {
                counter.increase(simpleDescripteurPere, simpleContexte);
            }
            fillMask = fillMask | libBit;
        }

        /**
         * The first pass cleans each text area and notes whether any still has text. The second
         * pass puts or removes the label for each language.
         */
        void updateAtlas() {
            boolean nodesc = true;
            int length = libPanelArray.length;
            for (int i = 0; i < length; i++) {
                if (libPanelArray[i].update()) {
                    nodesc = false;
                }
            }
            // A child descriptor is created only for a new row that now has text, so rows left
            // blank add nothing to the atlas.
            if (simpleDescripteurFils == null) {
                if (nodesc) {
                    return;
                } else {
                    simpleDescripteurFils = simpleAtlas.createSimpleDescripteurFils(simpleDescripteurPere, simpleContexte);
                }
            }
            for (int i = 0; i < length; i++) {
                LibPanel libPanel = libPanelArray[i];
                String currentString = libPanel.getText();
                int langInteger = libPanel.getLangInteger();
                // A null CleanedString is taken as no text for this language, and its label is
                // removed from the child descriptor.
                CleanedString cs = CleanedString.newInstance(currentString);
                if (cs == null) {
                    simpleAtlas.removeLibelle(simpleDescripteurFils, langInteger);
                } else {
                    simpleAtlas.putLibelle(simpleDescripteurFils, LibelleUtils.toLibelle(langInteger, cs));
                }
            }
        }
    }


    private class LibPanel extends JPanel implements DocumentListener {

        private DescripteurFilsRow descripteurFilsRow;
        int langInteger;
        JTextArea textArea;
        /**
         * Cached non-blank state, so insert and remove events re-test only when the state could
         * flip.
         */
        boolean notEmpty = false;
        int libBit;

        LibPanel(DescripteurFilsRow descripteurFilsRow, int langInteger, String libelle, int libBit) {
            this.langInteger = langInteger;
            this.descripteurFilsRow = descripteurFilsRow;
            this.libBit = libBit;
            setLayout(new GridBagLayout());
            String prefixe = LangInteger.toString(langInteger);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            add(new JLabel(prefixe + " : "), gridBagConstraints);
            textArea = new JTextArea(4, 20);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            // Existing text is set before the document listener is attached, so loading it fires
            // no change event and no counter increase.
            if (!StringUtils.isBlankString(libelle)) {
                textArea.setText(libelle);
                notEmpty = true;
                descripteurFilsRow.setNotEmpty(libBit);
            }
            textArea.getDocument().addDocumentListener(this);
            add(textArea, gridBagConstraints);
        }

        /**
         * The text is replaced with StringUtils.cleanString's result when they differ; returns
         * whether anything remains. Replacing the text fires this panel's document events, which
         * mark the session unsaved and re-test emptiness.
         */
        boolean update() {
            String currentString = textArea.getText();
            String cleanedString = StringUtils.cleanString(currentString);
            if (!cleanedString.equals(currentString)) {
                textArea.setText(cleanedString);
            }
            return (cleanedString.length() > 0);
        }

        String getText() {
            return textArea.getText();
        }

        int getLangInteger() {
            return langInteger;
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            testEmpty();
            checkChange();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            // Inserting can only turn a blank field non-blank, so the test is skipped when the
            // field already has text.
            if (!notEmpty) {
                testEmpty();
            }
            checkChange();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            // Removing can only turn a non-blank field blank, so the test is skipped when the
            // field is already blank.
            if (notEmpty) {
                testEmpty();
            }
            checkChange();
        }

        /**
         * Only transitions reach the row: typing "a" into an empty column calls checkNoEmpty, and
         * deleting it again calls checkEmpty.
         */
        void testEmpty() {
            boolean newNotEmpty = (!StringUtils.isBlankString(textArea.getText()));
            if (newNotEmpty != notEmpty) {
                notEmpty = newNotEmpty;
                if (notEmpty) {
                    descripteurFilsRow.checkNoEmpty(libBit);
                } else {
                    descripteurFilsRow.checkEmpty(libBit);
                }
            }
        }

    }


    private class SmallButtonPanel extends JPanel {

        DescripteurFilsRow descripteurFilsRow;

        SmallButtonPanel(DescripteurFilsRow descripteurFilsRow) {
            super(new GridBagLayout());
            this.descripteurFilsRow = descripteurFilsRow;
        }

    }


    private class AddActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The new blank row is laid out after revalidate; it is written to the atlas on the
            // next updateAtlas call.
            addRow(null);
            saisiePanel.revalidate();
        }

    }

}
