/*
 * Builds the menu bar's single File menu, whose items call back into MainFrame to open, save,
 * export and exit. Most items start disabled: reinit turns them on when MainFrame installs a
 * session, and hasChange, received as a session listener, turns Save on and off as unsaved changes
 * appear and disappear. The language submenu lists the structure's languages as radio items, and
 * choosing one sets the working language of the current session.
 */
package fr.belradex.simplegrille.main;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
import fr.belradex.simplegrille.dialogs.DesmodoExportDialog;
import fr.belradex.simplegrille.dialogs.GenerateFilesDialog;
import fr.belradex.simplegrille.dialogs.HtmlExportDialog;
import fr.belradex.simplegrille.session.Session;
import fr.belradex.simplegrille.session.SessionListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.util.langinteger.LangInteger;

public class MainMenuBar extends JMenuBar implements SessionListener {

    private MainFrame mainFrame;
    private JMenu fileMenu;
    private JMenuItem openMI, saveMI, saveasMI, desmodoExportMI, generateFilesMI, exitMI, htmlMI;
    private JMenu advancedCommandSM;
    private LangSubmenu langSubmenu;
    private SimpleGrilleConf conf;

    public MainMenuBar(MainFrame parent) {
        this.mainFrame = parent;
        this.conf = parent.getSimpleGrilleConf();
        initFileMenu();
    }

    private void initFileMenu() {
        fileMenu = createMenu("file");
        // createMenuItem's arguments are the localization key suffix, whether "..." is appended,
        // and the initial enabled state; only open, Desmodo export and exit are enabled before a
        // session exists.
        openMI = createMenuItem("open", true, true);
        openMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                mainFrame.openSessionFromFile();
            }
        });
        fileMenu.add(openMI);
        // Stays disabled until hasChange reports an unsaved change.
        saveMI = createMenuItem("save", false, false);
        saveMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                mainFrame.saveSession(false);
            }
        });
        saveMI.setAccelerator(KeyStroke.getKeyStroke("control S"));
        fileMenu.add(saveMI);
        saveasMI = createMenuItem("saveas", true, false);
        saveasMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                mainFrame.saveSession(true);
            }
        });
        fileMenu.add(saveasMI);
        fileMenu.addSeparator();
        htmlMI = createMenuItem("html", true, false);
        htmlMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // The input panel updates the atlas before the dialog is built, because the dialog
                // renders the atlas only once, in its constructor.
                mainFrame.updateAtlas();
                new HtmlExportDialog(mainFrame, conf, mainFrame.getCurrentSession());
            }
        });
        fileMenu.add(htmlMI);
        fileMenu.addSeparator();
        advancedCommandSM = new JMenu(conf.localize("submenu_advanced"));
        advancedCommandSM.setEnabled(true);
        // Enabled from the start and never changed by reinit; its dialog is not given a session.
        desmodoExportMI = createMenuItem("desmodoexport", true, true);
        desmodoExportMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                new DesmodoExportDialog(mainFrame, conf);
            }
        });
        advancedCommandSM.add(desmodoExportMI);
        generateFilesMI = createMenuItem("generatefiles", true, false);
        generateFilesMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                new GenerateFilesDialog(mainFrame, mainFrame.getCurrentSession(), conf);
            }
        });
        advancedCommandSM.add(generateFilesMI);
        fileMenu.add(advancedCommandSM);
        // Starts disabled (see its constructor) and is filled by update when reinit runs for a
        // session.
        langSubmenu = new LangSubmenu();
        fileMenu.add(langSubmenu);
        fileMenu.addSeparator();
        exitMI = createMenuItem("exit", false, true);
        exitMI.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                mainFrame.exit();
            }
        });
        fileMenu.add(exitMI);
        add(fileMenu);
    }

    private JMenu createMenu(String name) {
        // For example, "file" is looked up as localize("menu_file").
        return new JMenu(conf.localize("menu_" + name));
    }

    /**
     * For example, key "saveas" with hasEllipsis true gives localize("command_saveas") + "..." as
     * the label and "menu_saveas" as the component name.
     */
    private JMenuItem createMenuItem(String key, boolean hasEllipsis, boolean enabled) {
        String s = conf.localize("command_" + key);
        if (hasEllipsis) {
            s += "...";
        }
        JMenuItem jmi = new JMenuItem(s);
        jmi.setName("menu_" + key);
        jmi.setEnabled(enabled);
        return jmi;
    }

    /**
     * Called on each session change. Save is always turned off here and only hasChange turns it
     * back on; the menu bar registers as a listener on every new session so that it receives those
     * calls.
     */
    void reinit() {
        Session session = mainFrame.getCurrentSession();
        boolean hasSession = (session != null);
        saveMI.setEnabled(false);
        saveasMI.setEnabled(hasSession);
        htmlMI.setEnabled(hasSession);
        generateFilesMI.setEnabled(hasSession);
        langSubmenu.setEnabled(hasSession);
        if (hasSession) {
            session.addSessionListener(this);
            langSubmenu.update(session);
        }
    }

    /**
     * unsavedChange directly sets whether save is enabled.
     */
    public void hasChange(boolean unsavedChange) {
        saveMI.setEnabled(unsavedChange);
    }

    public void workingLangIntegerChange(int langInteger) {
    }

    private class LangSubmenu extends JMenu {

        ButtonGroup langGroup;

        LangSubmenu() {
            super(conf.localize("submenu_lang"));
            setEnabled(false);
        }

        /**
         * Clears the old items and creates a new button group, so the languages of a previous
         * session do not remain. setSelected only marks the first item and does not go through
         * actionPerformed, so the session's working language is not changed here.
         */
        void update(Session session) {
            removeAll();
            langGroup = new ButtonGroup();
            SimpleStructure simpleStructure = session.getSimpleAtlas().getSimpleStructure();
            int n = simpleStructure.getLangCount();
            for (int i = 0; i < n; i++) {
                int langInteger = simpleStructure.getLang(i);
                LangItem langItem = new LangItem(langInteger);
                if (i == 0) {
                    langItem.setSelected(true);
                }
                langGroup.add(langItem);
                add(langItem);
            }
        }
    }

    private class LangItem extends JRadioButtonMenuItem implements ActionListener {

        int langInteger;

        LangItem(int langInteger) {
            super(LangInteger.toString(langInteger));
            this.langInteger = langInteger;
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent ae) {
            // Acts only when the item ends up selected, and passes this item's language to the
            // current session.
            if (isSelected()) {
                mainFrame.getCurrentSession().setWorkingLangInteger(langInteger);
            }
        }
    }
}
