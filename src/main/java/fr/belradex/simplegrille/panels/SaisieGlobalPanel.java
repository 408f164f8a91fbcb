/*
 * Builds one scrolling card per descripteur pere of the structure and registers it in a CardLayout
 * under the pere's iddesc. Each card stacks the pere's label and then, for each contexte of the
 * pere's list, a heading and a SaisieContextePanel. Every form built this way is also kept in one
 * list, so that updateAtlas can reach all forms across all cards. showPanel switches the card that
 * is visible.
 */
package fr.belradex.simplegrille.panels;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
import fr.belradex.simplegrille.session.Session;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;

/**
 * Right side of the window: one card per descripteur pere, keyed by iddesc, the first one shown at
 * start. A card holds the pere's label, then a heading and an entry form per contexte of its list.
 */
public class SaisieGlobalPanel extends JPanel {

    private CardLayout cardLayout = new CardLayout();
    /**
     * This list spans all cards, in construction order.
     */
    private List<SaisieContextePanel> saisieContextePanelList = new ArrayList<SaisieContextePanel>();

    public SaisieGlobalPanel(Session session, SimpleGrilleConf conf) {
        setLayout(cardLayout);
        SimpleAtlas simpleAtlas = session.getSimpleAtlas();
        SimpleStructure simpleStructure = simpleAtlas.getSimpleStructure();
        // One constraints object serves every add, since GridBagLayout copies the constraints it
        // is given; REMAINDER puts each component on its own row.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        int n = simpleStructure.getSimpleDescripteurPereCount();
        for (int i = 0; i < n; i++) {
            SimpleDescripteurPere simpleDescripteurPere = simpleStructure.getSimpleDescripteurPere(i);
            JPanel perePanel = new JPanel(new GridBagLayout());
            JLabel pereLabel = new JLabel(simpleAtlas.getUiLib(simpleDescripteurPere));
            Font font = pereLabel.getFont().deriveFont(Font.BOLD);
            // The pere label is bold and two points larger than the default font.
            pereLabel.setFont(font.deriveFont((float) (font.getSize() + 2)));
            perePanel.add(pereLabel, gridBagConstraints);
            SimpleContexteList simpleContexteList = simpleDescripteurPere.getSimpleContexteList();
            int m = simpleContexteList.getSimpleContexteCount();
            for (int j = 0; j < m; j++) {
                SimpleContexte simpleContexte = simpleContexteList.getSimpleContexte(j);
                JLabel contexteLabel = new JLabel(simpleAtlas.getUiLib(simpleContexte));
                // Contexte headings are bold italic, set apart from the larger pere label.
                contexteLabel.setFont(contexteLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                perePanel.add(contexteLabel, gridBagConstraints);
                SaisieContextePanel saisieContextePanel = new SaisieContextePanel(session, conf, simpleDescripteurPere, simpleContexte);
                saisieContextePanelList.add(saisieContextePanel);
                perePanel.add(saisieContextePanel, gridBagConstraints);
            }
            // The filler takes the spare height so the forms stay at the top.
            GridBagConstraints fillerConstraints = (GridBagConstraints) gridBagConstraints.clone();
            fillerConstraints.weighty = 1;
            perePanel.add(new JLabel(" "), fillerConstraints);
            JScrollPane scrollPane = new JScrollPane(perePanel);
            // Each wheel or arrow step scrolls by 16 pixels.
            scrollPane.getVerticalScrollBar().setUnitIncrement(16);
            // The card is registered under iddesc, which is the name showPanel expects.
            add(scrollPane, simpleDescripteurPere.getIddesc());
        }
    }

    /**
     * An unknown iddesc leaves the current card.
     */
    public void showPanel(String iddesc) {
        cardLayout.show(this, iddesc);
    }

    /**
     * Every form of every card is told, whichever card is showing.
     */
    public void updateAtlas() {
        for (SaisieContextePanel saisieContextePanel : saisieContextePanelList) {
            saisieContextePanel.updateAtlas();
        }
    }

}
