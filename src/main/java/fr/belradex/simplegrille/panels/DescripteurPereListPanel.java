/*
 * Builds a one-column list of toggle buttons, one per parent descriptor of the atlas structure,
 * under a header label. A ButtonGroup keeps at most one button selected, and selecting a button
 * passes its iddesc to the DescripteurChangeHandler. Each button shows the descriptor's label and
 * its count from the session Counter; the header shows the atlas prefix and the counter total.
 * Inner listeners on the session and on the counter rebuild these texts when the working language
 * or a count changes, finding buttons through a map keyed by iddesc.
 */
package fr.belradex.simplegrille.panels;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
import fr.belradex.simplegrille.counter.Counter;
import fr.belradex.simplegrille.counter.CounterListener;
import fr.belradex.simplegrille.session.Session;
import fr.belradex.simplegrille.session.SessionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleFamille;
import net.ixsavex.simplegrille.api.SimpleStructure;

public class DescripteurPereListPanel extends JPanel {

    private SimpleAtlas simpleAtlas;
    private SimpleGrilleConf conf;
    private ButtonGroup groupeDescripteurs;
    private DescripteurChangeHandler descripteurChangeHandler;
    private Counter counter;
    private EnteteLabel enteteLabel;
    /**
     * Filled by each DescripteurButton constructor, keyed by its parent descriptor's iddesc; the
     * counter listener finds the button to refresh here.
     */
    private Map<String, DescripteurButton> descripteurButtonMap = new HashMap<String, DescripteurButton>();
    /**
     * Copied from the session and kept in step by InternalSessionListener.
     */
    private int workingLangInteger;


    public DescripteurPereListPanel(Session session, SimpleGrilleConf conf, DescripteurChangeHandler descripteurChangeHandler) {
        this.conf = conf;
        this.descripteurChangeHandler = descripteurChangeHandler;
        this.counter = session.getCounter();
        this.workingLangInteger = session.getWorkingLangInteger();
        session.addSessionListener(new InternalSessionListener());
        counter.addCounterListener(new InternalCounterListener());
        this.simpleAtlas = session.getSimpleAtlas();
        SimpleStructure simpleStructure = simpleAtlas.getSimpleStructure();
        int simpleDescripteurPereCount = simpleStructure.getSimpleDescripteurPereCount();
        groupeDescripteurs = new ButtonGroup();
        String prefixe = session.getSimpleAtlas().getPrefixe();
        // One row per parent descriptor plus one for the header; for example, 5 descriptors give a
        // 6 by 1 grid.
        setLayout(new GridLayout(simpleDescripteurPereCount + 1, 1));
        enteteLabel = new EnteteLabel(prefixe);
        add(enteteLabel);
        for (int i = 0; i < simpleDescripteurPereCount; i++) {
            // Only the first descriptor starts selected; the handler is not called for it, because
            // setSelected fires no ActionEvent.
            add(getBouton(simpleStructure.getSimpleDescripteurPere(i), (i == 0)));
        }
    }

    /**
     * The colour comes from the descriptor's family and is null when there is none; a null colour
     * makes FamilleIcon paint nothing but still take its 20 by 16 space.
     */
    private DescripteurButton getBouton(SimpleDescripteurPere pere, boolean selected) {
        Color color = null;
        SimpleFamille simpleFamille = pere.getSimpleFamille();
        if (simpleFamille != null) {
            color = simpleFamille.getColor();
        }
        DescripteurButton descripteurButton = new DescripteurButton(pere, color, selected);
        groupeDescripteurs.add(descripteurButton);
        descripteurButton.setSelected(selected);
        return descripteurButton;
    }


    private class DescripteurButton extends JToggleButton {

        SimpleDescripteurPere simpleDescripteurPere;

        DescripteurButton(SimpleDescripteurPere simpleDescripteurPere, Color color, boolean selected) {
            this.simpleDescripteurPere = simpleDescripteurPere;
            updateText();
            setIcon(new FamilleIcon(color));
            addActionListener(new DescripteurActionListener(this));
            // A button is in the map as soon as it exists; if two descriptors share an iddesc,
            // only the last button stays in the map.
            descripteurButtonMap.put(simpleDescripteurPere.getIddesc(), this);
        }

        /**
         * Rebuilds the text as "label [count]" wrapped in html; for example, label X with count 3
         * gives "<html>X [3]</html>". The label comes from getUiLib on the atlas, not from the
         * stored working language.
         */
        void updateText() {
            String libelle = simpleAtlas.getUiLib(simpleDescripteurPere);
            StringBuilder buf = new StringBuilder();
            buf.append("<html>");
            buf.append(libelle);
            buf.append(" ");
            buf.append('[');
            buf.append(counter.getCount(simpleDescripteurPere));
            buf.append(']');
            buf.append("</html>");
            setText(buf.toString());
        }

        String getIddesc() {
            return simpleDescripteurPere.getIddesc();
        }

    }

    private class DescripteurActionListener implements ActionListener {

        private DescripteurButton descButton;

        DescripteurActionListener(DescripteurButton descButton) {
            this.descButton = descButton;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only a press that leaves the button selected is forwarded; within the group,
            // clicking the already selected button keeps it selected, so the handler can be called
            // again for the same descriptor.
            if (descButton.isSelected()) {
                descripteurChangeHandler.goToDescripteur(descButton.getIddesc());
            }
        }

    }


    private class FamilleIcon implements Icon {

        private int height = 16;
        private int width = 20;
        private Color color;

        FamilleIcon(Color color) {
            this.color = color;
        }

        @Override
        public int getIconHeight() {
            return height;
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        /**
         * Draws a dark gray one-pixel border and fills the inside with the family colour, then
         * restores the Graphics colour; at 20 by 16 the fill covers 18 by 14 pixels inside the
         * border.
         */
        @Override
        public void paintIcon(Component component, Graphics g, int x, int y) {
            if (color == null) {
                return;
            }
            Color saveColor = g.getColor();
            g.setColor(Color.DARK_GRAY);
            g.drawRect(x, y, width - 1, height - 1);
            g.setColor(color);
            g.fillRect(x + 1, y + 1, width - 2, height - 2);
            g.setColor(saveColor);
        }

    }


    private class EnteteLabel extends JLabel {

        private String prefixe;

        EnteteLabel(String prefixe) {
            this.prefixe = prefixe;
            setHorizontalAlignment(JLabel.CENTER);
            // Bold italic, one point larger than the default label font.
            Font font = getFont().deriveFont(Font.BOLD | Font.ITALIC);
            setFont(font.deriveFont((float) (font.getSize() + 1)));
            updateText();
        }

        /**
         * Text is "prefix [total]", with the prefix left out when null; for example, prefix P and
         * total 12 give "P [12]".
         */
        public void updateText() {
            StringBuilder buf = new StringBuilder();
            if (prefixe != null) {
                buf.append(prefixe);
                buf.append(" ");
            }
            buf.append('[');
            buf.append(counter.getTotal());
            buf.append(']');
            setText(buf.toString());
        }

    }


    private class InternalSessionListener implements SessionListener {

        /**
         * The unsaved-change state does not affect this panel.
         */
        @Override
        public void hasChange(boolean unsavedChange) {

        }

        @Override
        public void workingLangIntegerChange(int langInteger) {
            // Every button's text is rebuilt; map order does not matter because only the texts
            // change.
            workingLangInteger = langInteger;
            Iterator<DescripteurButton> iter = descripteurButtonMap.values().iterator();
            while (iter.hasNext()) {
                DescripteurButton button = iter.next();
                button.updateText();
            }
        }

    }


    private class InternalCounterListener implements CounterListener {

        @Override
        public void change(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
            // The header total is refreshed first, then the single button whose iddesc matches the
            // changed parent descriptor; the context argument is not used.
            enteteLabel.updateText();
            DescripteurButton button = descripteurButtonMap.get(simpleDescripteurPere.getIddesc());
            button.updateText();
        }

    }

}
