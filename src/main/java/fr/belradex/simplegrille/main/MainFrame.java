/*
 * Main window that holds at most one current session and shows it in a split pane: a pere list on
 * the left and an input panel on the right. framesInit must run before any session is installed,
 * because changeSession uses the menu bar and the split pane. Installing a session rebuilds both
 * panels, refreshes the menu bar and registers the frame as a session listener so the title tracks
 * unsaved changes. Closing the window and the exit command both go through checkCloseOperation,
 * which can offer to save or cancel the close.
 */
package fr.belradex.simplegrille.main;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;
import fr.belradex.simplegrille.panels.DescripteurChangeHandler;
import fr.belradex.simplegrille.panels.DescripteurPereListPanel;
import fr.belradex.simplegrille.panels.SaisieGlobalPanel;
import fr.belradex.simplegrille.session.SessionListener;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

public class MainFrame extends JFrame implements SessionListener {

    private DescripteurPereListPanel descripteurPereListPanel;
    private SaisieGlobalPanel saisieGlobalPanel;
    private SimpleGrilleConf conf;
    /**
     * Forwards a request from the left list panel to show a descripteur in the right input panel.
     */
    private InternalDescripteurChangeHandler internalDescripteurChangeHandler = new InternalDescripteurChangeHandler();
    private MainMenuBar mainMenuBar;
    private SessionFactory sessionFactory;
    private SimpleGrilleSession currentSession;
    private JSplitPane sessionPanel;
    private JPanel bodyPanel;

    public MainFrame(SimpleGrilleConf conf, File file) {
        super("SimpleGrille");
        this.conf = conf;
        this.sessionFactory = new SessionFactory(this);
        // The frame does not close by itself; windowClosing calls exit, which may decline to close
        // when the user cancels the save prompt.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
                exit();
            }
        });
        if (file != null) {
            currentSession = sessionFactory.openSessionFromFile(file);
        }
        setIconImage(getToolkit().createImage(getClass().getResource("images/simplegrille-16x16.png")));
        boundsInit();
        framesInit();
        // The session is installed only after framesInit has created the menu bar and the split
        // pane; a file that fails to load leaves the window with its empty placeholder panels.
        if (file != null) {
            SimpleGrilleSession session = sessionFactory.openSessionFromFile(file);
            if (session != null) {
                changeSession(session);
            }
        }
        setVisible(true);
    }

    /**
     * When the user cancels, the method returns and the window stays open; otherwise it disposes
     * the frame and ends the process with status 0.
     */
    void exit() {
        boolean success = checkCloseOperation();
        if (!success) {
            return;
        }
        this.dispose();
        System.exit(0);
    }

    public SimpleGrilleConf getSimpleGrilleConf() {
        return conf;
    }

    private void boundsInit() {
        setBounds(new Rectangle(60, 60, 680, 540));
    }

    private void framesInit() {
        mainMenuBar = new MainMenuBar(this);
        this.setJMenuBar(mainMenuBar);
        this.getContentPane().setLayout(new BorderLayout());
        bodyPanel = new JPanel();
        this.getContentPane().add(bodyPanel, BorderLayout.CENTER);
        bodyPanel.setOpaque(true);
        bodyPanel.setLayout(new BorderLayout());
        // Two empty placeholder panels stand in until updateSessionPanel replaces both sides.
        sessionPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
        // Weight 0.15 gives the left side 15% of any extra width when the window is resized; the
        // divider starts 150 pixels from the left.
        this.sessionPanel.setResizeWeight(0.15);
        this.sessionPanel.setDividerLocation(150);
        bodyPanel.add(sessionPanel, BorderLayout.CENTER);
    }

    /**
     * Builds new panels on every call, so a new session never reuses panels from the previous one;
     * does nothing while no session is set.
     */
    private void updateSessionPanel() {
        if (currentSession == null) {
            return;
        }
        descripteurPereListPanel = new DescripteurPereListPanel(currentSession, conf, internalDescripteurChangeHandler);
        saisieGlobalPanel = new SaisieGlobalPanel(currentSession, conf);
        sessionPanel.setLeftComponent(descripteurPereListPanel);
        sessionPanel.setRightComponent(saisieGlobalPanel);
    }

    private void changeSession(SimpleGrilleSession session) {
        this.currentSession = session;
        mainMenuBar.reinit();
        // Registering the frame makes hasChange refresh the title whenever the session's unsaved
        // state changes.
        currentSession.addSessionListener(this);
        this.updateTitle();
        updateSessionPanel();
    }

    /**
     * Returns true when closing or replacing the session may go ahead. With no session, or no
     * unsaved change, it returns true without asking. Yes saves and returns true, No returns true,
     * and Cancel or closing the dialog returns false.
     */
    boolean checkCloseOperation() {
        if (currentSession == null) {
            return true;
        }
        if (!currentSession.hasUnsavedChange()) {
            return true;
        }
        StringBuffer buf = new StringBuffer();
        buf.append(conf.localize("question_save_1"));
        buf.append(" ");
        if (currentSession.getSessionFile() != null) {
            buf.append(currentSession.getSessionFile().getName());
            buf.append(" ");
        }
        buf.append(conf.localize("question_save_2"));
        int returnValue = JOptionPane.showConfirmDialog(this, buf.toString(), "", JOptionPane.YES_NO_CANCEL_OPTION);
        switch (returnValue) {
            // OK_OPTION has the same value as YES_OPTION in JOptionPane, so this case handles the
            // Yes answer.
            case JOptionPane.OK_OPTION:
                saveSession(false);
                return true;
            case JOptionPane.CANCEL_OPTION:
                return false;
            case JOptionPane.CLOSED_OPTION:
                return false;
            case JOptionPane.NO_OPTION:
                return true;
            default:
                return true;
        }
    }

    public void openSessionFromFile() {
        SimpleGrilleSession session = sessionFactory.openSessionFromFileChooser();
        if (session != null) {
            changeSession(session);
        }
    }

    public void saveSession(boolean saveAs) {
        sessionFactory.saveCurrentSession(saveAs);
        updateTitle();
    }

    public SimpleGrilleSession getCurrentSession() {
        return currentSession;
    }

    /**
     * The title is recomputed from the session's own state; the argument is not read.
     */
    public void hasChange(boolean unsavedChange) {
        this.updateTitle();
    }

    public void workingLangIntegerChange(int langInteger) {
    }

    /**
     * The title is "SimpleGrille", then " - " and the file's absolute path when a session is set,
     * then "*" while there are unsaved changes; a new session with no file and unsaved changes
     * gives "SimpleGrille - *".
     */
    void updateTitle() {
        StringBuffer buf = new StringBuffer();
        buf.append("SimpleGrille");
        if (currentSession != null) {
            buf.append(" - ");
            File sessionFile = currentSession.getSessionFile();
            if (sessionFile != null) {
                buf.append(sessionFile.getAbsolutePath());
            }
            if (currentSession.hasUnsavedChange()) {
                buf.append("*");
            }
        }
        setTitle(buf.toString());
    }

    /**
     * Delegates to the input panel, which exists only once a session has been installed.
     */
    void updateAtlas() {
        saisieGlobalPanel.updateAtlas();
    }


    private class InternalDescripteurChangeHandler implements DescripteurChangeHandler{

        public void goToDescripteur(String iddesc) {
            saisieGlobalPanel.showPanel(iddesc);
        }
        
    }

}
