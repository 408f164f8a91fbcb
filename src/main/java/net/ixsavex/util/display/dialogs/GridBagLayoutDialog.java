package net.ixsavex.util.display.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.ixsavex.util.display.DisplaySwingConstants;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.GridBagLayoutBuilder;

/**
 * Fenêtre standard offrant une demi-interface de dialogue. On complète la demi-interface en
 * ajoutant des panels.
 */
public abstract class GridBagLayoutDialog extends JDialog implements DisplaySwingConstants {

    /**
     * Collection des positions utilisées par les sous-classes de cette classe. La clé est le nom de la sous-classe.
     */
    private static Map<String, Rectangle> boundsMap = new HashMap<String, Rectangle>();

    /**
     * Booleen initialisé à faux et passant à vrai lorsque le bouton accept est cliqué. Il permet
     * d'informer quand la fenêtre appelante a fini son traitement qu'il faut ou non faire des
     * mises à jour.
     */
    protected boolean isNotCancelled = false;

    /**
     * Composant indispensable à la gestion des composants graphiques.
     */
    protected GridBagLayoutBuilder gridBagLayoutBuilder;

    /**
     * Liste des blocs de polices gérés par la boîte de dialogue. Créé uniquement si nécessaire
     */
    private List<FontBlock> fontBlockList = null;

    /**
     * Construit la fenêtre de dialogue modale.
     *
     * @param parent Fenêtre parent de la boîte de dialogue.
     * @param titre Titre de la boîte de dialogue.
     */
    public GridBagLayoutDialog(Frame parent, String titre) {
        // Frame and Dialog owners give a modal dialog, so setVisible(true) blocks until the dialog
        // is disposed.
        super(parent, titre, true);
        commonInit();
    }

    /**
     * Sous-constructeur utilisé si on n'a pas de titre pour la fenêtre.
     *
     * @param parent Fenêtre parent de la boîte de dialogue.
     */
    public GridBagLayoutDialog(Frame parent) {
        super(parent, true);
        commonInit();
    }

    /**
     * Initialisation du composant avec seulement un titre.
     */
    public GridBagLayoutDialog(String titre) {
        // Unlike the other constructors, this one has no owner and is not modal.
        super();
        setTitle(titre);
        commonInit();
    }

    /**
     * Construit la fenêtre de dialogue modale.
     *
     * @param parent Boîte de dialogue parent de cette boîte de dialogue.
     * @param titre Titre de la boîte de dialogue.
     */
    public GridBagLayoutDialog(Dialog parent, String titre) {
        super(parent, titre, true);
        commonInit();
    }

    /**
     * Every constructor ends here. The builder must exist before a subclass constructor adds any
     * component.
     */
    private void commonInit() {
        this.addWindowListener(new WindowAdapter() {

            // Closing from the window frame counts as a cancel, so isNotCancelled stays false.
            public void windowClosing(WindowEvent ev) {
                dispose(false);
            }
        });
        JPanel rootPanel = new JPanel(new GridBagLayout());
        rootPanel.setBorder(new EmptyBorder(1, 2, 1, 2));
        this.getContentPane().add(rootPanel, BorderLayout.CENTER);
        // The builder owns rootPanel, and every addComponent call lands in it.
        gridBagLayoutBuilder = new GridBagLayoutBuilder(rootPanel);
    }

    public void addComponent(Component comp, GridBagConstraints gbc) {
        gridBagLayoutBuilder.addComponent(comp, gbc);
    }

    public boolean isNotCancelled() {
        return isNotCancelled;
    }

    /**
     * The size comes from the root panel's preferred size, not from the size that super.pack()
     * computed. For example, a preferred size of 300x200 gives a window of 306x220.
     */
    @Override
    public void pack() {
        super.pack();
        Dimension preferredSize = gridBagLayoutBuilder.getRootContainer().getPreferredSize();
        int mx = preferredSize.width + 6;
        int my = preferredSize.height + 20;
        this.setSize(mx, my);
    }

    public void pack(int w, int h) {
        // super.pack() still runs first so the components are laid out before the explicit size
        // replaces the packed one.
        super.pack();
        this.setSize(w, h);
    }

    /**
     * Bounds are keyed by class name, so every instance of a subclass reopens where the last one
     * closed. The first time, or after setBounds(name, null), it packs and centres on the owner
     * instead.
     */
    public void showWithMemory() {
        Rectangle r = getBounds(getClass().getName());
        if (r != null) {
            setBounds(r);
        } else {
            pack();
            setLocationRelativeTo(getOwner());
        }
        setVisible(true);
    }

    /**
     * The result is recorded and the bounds are saved before dispose(), while getBounds() still
     * reflects the window. afterDisposal() runs last, so it can read isNotCancelled.
     */
    public void dispose(boolean b) {
        this.isNotCancelled = b;
        boundsMap.put(this.getClass().getName(), new Rectangle(this.getBounds()));
        this.dispose();
        afterDisposal();
    }

    /**
     * Hook for subclasses, called after every close, accepted or cancelled. It does nothing by
     * default.
     */
    protected void afterDisposal() {

    }

    /**
     * Créé un bouton d'annulation qui ferme la boîte de dialogue.
     */
    protected JButton createCancelButton(String texte, boolean flagAffiche) {
        final JButton bouton = new JButton(texte);
        bouton.setEnabled(flagAffiche);
        bouton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(final java.awt.event.ActionEvent ev) {
                dispose(false);
            }
        });
        // Enter on the focused button clicks it. doClick() runs the action listener, so Enter also
        // closes the dialog.
        bouton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent arg) {
                if (arg.getKeyCode() == KeyEvent.VK_ENTER) {
                    bouton.doClick();
                }
            }
        });
        return bouton;
    }

    /**
     * Créé un bouton d'annulation avec le label spécifié par le code.
     */
    protected JButton createLocalizedCancelButton(String code, boolean flagAffiche) {
        return createCancelButton(localize(code), flagAffiche);
    }

    /**
     * Wraps whatever policy is current at call time. Calling this twice wraps the previous
     * wrapper.
     */
    protected void setInitialFocusOn(Component component) {
        setFocusTraversalPolicy(new GridBagLayoutDialog.ExtendedFocusTraversalFocusPolicy(getFocusTraversalPolicy(), component));
    }

    protected JButton createAcceptButton(String texte, boolean flagAffiche) {
        final JButton bouton = new JButton(texte);
        bouton.setEnabled(flagAffiche);
        bouton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(final java.awt.event.ActionEvent ev) {
                dispose(true);
            }
        });
        // Same Enter handling as the cancel button, ending in dispose(true).
        bouton.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent arg) {
                if (arg.getKeyCode() == KeyEvent.VK_ENTER) {
                    bouton.doClick();
                }
            }
        });
        return bouton;
    }

    /**
     * Créé un bouton de validation avec le label spécifié par le code.
     */
    protected JButton createLocalizedAcceptButton(String code, boolean flagAffiche) {
        return createAcceptButton(localize(code), flagAffiche);
    }

    /**
     * Fonction permettant de lire la collection des seuls.
     *
     * @param nomClasse Nom de la classe dont en doit lire la position.
     * @return Le seul correspondant à la classe passée en paramètre.
     */
    public static Rectangle getBounds(String nomClasse) {
        // A copy is returned so callers cannot change the stored rectangle. Null means no bounds
        // are remembered for this name.
        Rectangle r = boundsMap.get(nomClasse);
        if (r == null) {
            return null;
        } else {
            return new Rectangle(r);
        }
    }

    /**
     * Fonction stockant un seul dans la collection.
     *
     * @param nomClasse Nom de la classe concernée par le seul.
     * @param r Seul à enregistrer dans la collection de seuls.
     */
    public static void setBounds(String nomClasse, Rectangle r) {
        // Storing null makes the next showWithMemory() fall back to pack() and centring. Other
        // values are copied so later changes to r are not seen.
        if (r == null) {
            boundsMap.put(nomClasse, null);
        } else {
            boundsMap.put(nomClasse, new Rectangle(r));
        }
    }

    /**
     * Localisation du texte.
     */
    public static String localize(String key) {
        return DialogL10n.localize(key);
    }

    /**
     * If the key has no name, nothing is bound and the button text is left unchanged.
     */
    protected void associateButtonToFunctionKey(AbstractButton button, int touche, boolean putTextToButton) {
        String touchecle = DisplaySwingUtils.getStringKeyCode(touche);
        if (touchecle.length() == 0) {
            return;
        }
        KeyStroke keyStroke = KeyStroke.getKeyStroke(touche, 0);
        // Bound WHEN_IN_FOCUSED_WINDOW, so the key works whichever component has focus. The key
        // name also serves as the action map key.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, touchecle);
        rootPane.getActionMap().put(touchecle, new ButtonClickAction(button));
        if (putTextToButton) {
            String texteButton = button.getText();
            if (texteButton != null) {
                // The key name is appended after a space. A button with null text is left as is.
                button.setText(texteButton + " " + touchecle);
            }
        }
    }

    /**
     * Ajoute un nouveau bloc de police à gérer par la boîte de dialogue.
     */
    public int addFontBlock(Font font, int alignement, String[] names) {
        if (fontBlockList == null) {
            fontBlockList = new ArrayList<FontBlock>();
        }
        int size = fontBlockList.size();
        FontBlock fontBlock = new FontBlock(font, alignement, names);
        fontBlockList.add(fontBlock);
        return size;
    }

    /**
     * Retourne la police gérée par le bloc d'index donné. Le bloc doit exister pour que cela
     * fonctionne.
     */
    public Font getFont(int index) {
        // Throws if no block was ever added (the list is still null) or if the index is out of
        // range.
        return fontBlockList.get(index).getFont();
    }

    /**
     * Retourne le composant {@link GridBagLayoutBuilder} de la boite de dialogue
     *
     * @return le composant {@link GridBagLayoutBuilder} de la boite de dialogue
     */
    public GridBagLayoutBuilder getGridBagLayoutBuilder() {
        return gridBagLayoutBuilder;
    }

    /**
     * Three rows (name, size and style), each made of a label, a colon and a combo box, and all
     * built from the initial font.
     */
    private class FontBlock {

        JLabel nameLabel, sizeLabel, styleLabel;

        JLabel nameColon, sizeColon, styleColon;

        JComboBox nameComboBox, sizeComboBox;

        DialogL10n.FontStyleComboBox styleComboBox;

        FontBlock(Font font, int alignement, String[] names) {
            int anchor = GridBagConstraints.CENTER;

            GridBagConstraints gbc_labelDroite = DisplaySwingUtils.getAnchorConstraints(anchor);
            GridBagConstraints gbc_dernierFill = DisplaySwingUtils.getSimpleRemainderConstraints();
            gbc_dernierFill.weightx = 1;
            gbc_dernierFill.anchor = GridBagConstraints.WEST;

            this.nameLabel = DialogL10n.createLabel("font_name");
            gridBagLayoutBuilder.addComponent(nameLabel, gbc_labelDroite);
            this.nameColon = gridBagLayoutBuilder.addColonLabel(anchor);
            this.nameComboBox = createNameComboBox(font, names);
            gridBagLayoutBuilder.addComponent(nameComboBox, gbc_dernierFill);
            this.sizeLabel = DialogL10n.createLabel("font_size");
            gridBagLayoutBuilder.addComponent(sizeLabel, gbc_labelDroite);
            this.sizeColon = gridBagLayoutBuilder.addColonLabel(anchor);
            this.sizeComboBox = createSizeComboBox(font);
            gridBagLayoutBuilder.addComponent(sizeComboBox, gbc_dernierFill);
            this.styleLabel = DialogL10n.createLabel("font_style");
            gridBagLayoutBuilder.addComponent(styleLabel, gbc_labelDroite);
            this.styleColon = gridBagLayoutBuilder.addColonLabel(anchor);
            this.styleComboBox = DialogL10n.createFontStyleComboBox(font.getStyle());
            gridBagLayoutBuilder.addComponent(styleComboBox, gbc_dernierFill);
        }

        /**
         * Retourne la police construite avec les réglages de la boîte de dialogue.
         */
        public Font getFont() {
            String name = (String) nameComboBox.getSelectedItem();
            int size = ((Integer) sizeComboBox.getSelectedItem()).intValue();
            int style = styleComboBox.getSelectedFontStyle();
            // Builds a new Font from the current combo selections. A later change in the dialog
            // does not affect fonts already returned.
            return new Font(name, style, size);
        }

        private void setEnabled(boolean enabled) {
            nameLabel.setEnabled(enabled);
            sizeLabel.setEnabled(enabled);
            styleLabel.setEnabled(enabled);
            nameColon.setEnabled(enabled);
            sizeColon.setEnabled(enabled);
            styleColon.setEnabled(enabled);
            nameComboBox.setEnabled(enabled);
            sizeComboBox.setEnabled(enabled);
            styleComboBox.setEnabled(enabled);
        }

        /**
         * Créé la combo pour sélectionner le nom de la police.
         */
        JComboBox createNameComboBox(Font font, String[] names) {
            String fontName = font.getName();
            JComboBox nameComboBox = new JComboBox(names);
            for (int i = 0; i < names.length; i++) {
                // The match ignores case and stops at the first hit. If nothing matches, the combo
                // keeps its default selection.
                if (names[i].compareToIgnoreCase(fontName) == 0) {
                    nameComboBox.setSelectedIndex(i);
                    break;
                }
            }
            return nameComboBox;
        }

        /**
         * Créé la combo pour sélectionner la taille de la police.
         */
        JComboBox createSizeComboBox(Font font) {
            // The range always covers 4 to 28 and widens to include the current size. For size 12
            // the range is 4 to 28, with 25 entries and index 8 selected. For size 40 it is 4 to
            // 40, with index 36 selected.
            int fontSize = font.getSize();
            int min = Math.min(4, fontSize);
            int max = Math.max(28, fontSize);
            Integer[] sizes = new Integer[max - min + 1];
            for (int i = min; i <= max; i++) {
                sizes[i - min] = new Integer(i);
            }
            JComboBox sizeComboBox = new JComboBox(sizes);
            sizeComboBox.setSelectedIndex(fontSize - min);
            return sizeComboBox;
        }
    }

    /**
     * Similaire à la focusPolicy déjà en place mais contrôle en plus le composant de départ
     */
    class ExtendedFocusTraversalFocusPolicy extends FocusTraversalPolicy {

        FocusTraversalPolicy focusPolicy;

        Component comp;

        ExtendedFocusTraversalFocusPolicy(FocusTraversalPolicy focusPolicy, Component comp) {
            this.focusPolicy = focusPolicy;
            this.comp = comp;
        }

        public Component getInitialComponent(Window window) {
            return comp;
        }

        public Component getComponentAfter(Container root, Component component) {
            return focusPolicy.getComponentAfter(root, component);
        }

        public Component getComponentBefore(Container root, Component component) {
            return focusPolicy.getComponentBefore(root, component);
        }

        public Component getDefaultComponent(Container root) {
            return comp;
        }

        public Component getFirstComponent(Container root) {
            return focusPolicy.getFirstComponent(root);
        }

        public Component getLastComponent(Container root) {
            return focusPolicy.getLastComponent(root);
        }
    }

    /**
     * Used by function keys. It clicks only an enabled button, so pressing the key while the
     * button is disabled does nothing.
     */
    private class ButtonClickAction extends AbstractAction {

        private AbstractButton button;

        private ButtonClickAction(AbstractButton boutontocall) {
            button = boutontocall;
        }

        public void actionPerformed(ActionEvent e) {
            if (button.isEnabled()) {
                button.doClick();
            }
        }
    }
}
