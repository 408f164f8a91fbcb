/*
 * Lets the user edit interface settings (language, interface font and interface level) and hands
 * the choices back as a Result. The constructor reads current values from a Parameters object,
 * adds a warning label, then builds only the sections named in componentKeys, in that order,
 * ignoring unknown keys. The accept listener copies values from the sections that were built into
 * a fresh Result and closes the dialog. The font section is skipped when the default look and feel
 * is in use.
 */
package net.ixsavex.util.display.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.Border;

import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;
import net.ixsavex.util.primitives.IntegerList;

public class UiConfigDialog extends GridBagLayoutDialog {

    /**
     * Keys for componentKeys; a key given twice builds its section twice, and the later combo box
     * replaces the field.
     */
    public final static String LANG_COMPONENT = "lang";
    public final static String FONT_COMPONENT = "font";
    public final static String LEVEL_COMPONENT = "level";
    private JButton acceptButton;
    private JComboBox langComboBox;
    private JComboBox levelComboBox;
    /**
     * Index returned by addFontBlock, or -1 while no font block exists; the accept listener uses
     * -1 to skip the font.
     */
    private int uiFontBlockIndex = -1;
    /**
     * Section headings get 12 pixels of space above, 2 below and a one-pixel blue rule under the
     * text.
     */
    private Border intertitreBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(12, 0, 2, 0), BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLUE));
    private boolean defaultPlaf = false;
    private Parameters parameters;
    /**
     * Null until accept is pressed, so a null result means the dialog was closed another way.
     */
    private Result result;


    public UiConfigDialog(Frame frame, Parameters parameters, String[] componentKeys) {
        super(frame, localize("uiconfig_title"));
        // Read before the sections are built, because initFontComponent depends on it.
        defaultPlaf = parameters.isDefaultPlaf();
        this.parameters = parameters;
        initWarningComponent();
        for (String key : componentKeys) {
            if (key.equals(LANG_COMPONENT)) {
                initLangComponent();
            } else if (key.equals(FONT_COMPONENT)) {
                initFontComponent();
            } else if (key.equals(LEVEL_COMPONENT)) {
                initUiLevelComponent();
            }
        }
        gridBagLayoutBuilder.addGlue(1.0, new Dimension(50, 10));
        initButtonPanel();
        showWithMemory();
    }

    private void initWarningComponent() {
        GridBagConstraints fillConstraints = DisplaySwingUtils.getFillConstraints(0.0);
        fillConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagLayoutBuilder.addMultiLineLabel(localize("uiconfig_warning"), 20, fillConstraints).setForeground(Color.red);
    }

    private void initLangComponent() {
        initIntertitre("uiconfig_language");
        int uiLangInteger = parameters.getUiLangInteger();
        IntegerList availableLangIntegerList = parameters.getAvailableLangIntegerList();
        // The TreeSet sorts entries by their language code string and drops any entry that
        // compares equal, so a repeated code appears once.
        SortedSet<LangItem> langItemList = new TreeSet<LangItem>();
        LangItem selectedLangItem = null;
        for (int i = 0, length = availableLangIntegerList.getIntegerCount(); i < length; i++) {
            int lang = availableLangIntegerList.getInteger(i);
            LangItem langItem = new LangItem(lang);
            langItemList.add(langItem);
            // If the current language is not in the available list, nothing is preselected and the
            // combo box shows its first entry.
            if (uiLangInteger == lang) {
                selectedLangItem = langItem;
            }
        }
        langComboBox = new JComboBox(langItemList.toArray());
        if (selectedLangItem != null) {
            langComboBox.setSelectedItem(selectedLangItem);
        }
        gridBagLayoutBuilder.addComponent(langComboBox, DisplaySwingUtils.getFillConstraints(0.0));
    }

    private void initFontComponent() {
        // With the default look and feel no font section is built, leaving uiFontBlockIndex at -1.
        if (!defaultPlaf) {
            String[] fontFamilies;
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            fontFamilies = graphicsEnvironment.getAvailableFontFamilyNames();
            initIntertitre("uiconfig_uifont");
            // The font block is built by the superclass; its index is later passed to getFont to
            // read the chosen font.
            uiFontBlockIndex = addFontBlock(parameters.getUIFont(), 1, fontFamilies);
        }
    }

    private void initUiLevelComponent() {
        initIntertitre("uiconfig_uilevel");
        int uiLevel = parameters.getUiLevel();
        // Two levels, numbered 1 and 2, each labelled from a key such as uiconfig_uilevel_1.
        int length = 2;
        LevelItem[] levelItemArray = new LevelItem[length];
        LevelItem selectedLevelItem = null;
        for (int i = 0; i < length; i++) {
            int level = i + 1;
            LevelItem levelItem = new LevelItem(level, localize("uiconfig_uilevel_" + level));
            levelItemArray[i] = levelItem;
            // A stored level outside 1..2 leaves the first level selected.
            if (uiLevel == level) {
                selectedLevelItem = levelItem;
            }
        }
        levelComboBox = new JComboBox(levelItemArray);
        if (selectedLevelItem != null) {
            levelComboBox.setSelectedItem(selectedLevelItem);
        }
        gridBagLayoutBuilder.addComponent(levelComboBox, DisplaySwingUtils.getFillConstraints(0.0));
    }

    private void initIntertitre(String id) {
        JLabel monJLabel = new JLabel(localize(id));
        monJLabel.setBorder(intertitreBorder);
        gridBagLayoutBuilder.addComponent(monJLabel, DisplaySwingUtils.getFillConstraints(0.0));
    }

    private void initButtonPanel() {
        // Accept is a plain button with its own listener that fills result before closing, and it
        // is also associated with the F2 key.
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", true);
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        acceptButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A new Result each time, so fields for sections that were not built keep their
                // defaults: zero for language and level, null for font.
                result = new Result();
                // Only when initFontComponent built the font block.
                if (uiFontBlockIndex != -1) {
                    result.setUIFont(getFont(uiFontBlockIndex));
                }
                if (langComboBox != null) {
                    LangItem langItem = (LangItem) langComboBox.getSelectedItem();
                    result.setUiLangInteger(langItem.getLangInteger());
                }
                if (levelComboBox != null) {
                    LevelItem levelItem = (LevelItem) levelComboBox.getSelectedItem();
                    result.setUiLevel(levelItem.getLevel());
                }
                dispose(true);
            }

        });
        JButton[] tabButton = new JButton[2];
        tabButton[0] = acceptButton;
        tabButton[1] = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(tabButton), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    public Result getResult() {
        return result;
    }


    /**
     * Combo box entry pairing a level number with its localized label, which toString returns for
     * display.
     */
    private static class LevelItem {

        private int level;
        private String lib;

        private LevelItem(int level, String lib) {
            this.level = level;
            this.lib = lib;
        }

        public int getLevel() {
            return level;
        }

        @Override
        public String toString() {
            return lib;
        }


    }


    /**
     * Combo box entry for a language code; it displays as the code string, an equals sign and the
     * label from LangIntegerLocalisation, and sorts by the code string.
     */
    private static class LangItem implements Comparable<LangItem> {

        private int langInteger;
        private String lib;
        private String integerString;

        private LangItem(int langInteger) {
            this.langInteger = langInteger;
            integerString = LangInteger.toString(langInteger);
            lib = (integerString + " = " + LangIntegerLocalisation.getVOLibelle(langInteger));
        }

        private int getLangInteger() {
            return langInteger;
        }

        @Override
        public String toString() {
            return lib;
        }

        @Override
        public int compareTo(LangItem langItem) {
            // String order, not numeric order: it follows the text form produced by
            // LangInteger.toString.
            return this.integerString.compareTo(langItem.integerString);
        }

    }


    /**
     * Values chosen in the dialog; only the fields of sections that were built are set.
     */
    public static class Result {

        private int uiLangInteger;
        private Font uiFont;
        private int uiLevel;


        public Result() {
        }

        public Font getUiFont() {
            return uiFont;
        }

        public void setUIFont(Font font) {
            this.uiFont = font;
        }

        public int getUiLangInteger() {
            return uiLangInteger;
        }

        public void setUiLangInteger(int langInteger) {
            this.uiLangInteger = langInteger;
        }

        public int getUiLevel() {
            return uiLevel;
        }

        public void setUiLevel(int level) {
            this.uiLevel = level;
        }

    }


    /**
     * Input to the dialog: current font, language and level, the languages offered, and whether
     * the default look and feel is in use. The values must be set before the constructor runs, and
     * the available language list must be non-null when the language section is built.
     */
    public static class Parameters {

        private Font uiFont;
        private boolean defaultPlaf;
        private int uiLangInteger;
        private IntegerList availableLangIntegerList;
        /**
         * Set through setUserLevel and read through getUiLevel.
         */
        private int userLevel;


        public Parameters() {
        }

        public void setUIFont(Font font) {
            this.uiFont = font;
        }

        public Font getUIFont() {
            return uiFont;
        }

        public boolean isDefaultPlaf() {
            return defaultPlaf;
        }

        public void setDefaultPlaf(boolean defaultPlaf) {
            this.defaultPlaf = defaultPlaf;
        }

        public int getUiLangInteger() {
            return uiLangInteger;
        }

        public void setUiLangInteger(int uiLangInteger) {
            this.uiLangInteger = uiLangInteger;
        }

        public IntegerList getAvailableLangIntegerList() {
            return availableLangIntegerList;
        }

        public void setAvailableLangIntegerList(IntegerList availableLangIntegerList) {
            this.availableLangIntegerList = availableLangIntegerList;
        }

        public int getUiLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }


    }

}
