/*
 * Holds the state of one editing session over a SimpleAtlas loaded from a file: the file, a
 * Counter built over that atlas, an unsaved-change flag and the working language. It notifies
 * registered SessionListener objects when the flag or the working language actually changes.
 * buildFromFile is the public way to create a session; the constructor and setSessionFile are
 * package-private. The listener array is never changed in place; each add or remove replaces it
 * with a new array.
 */
package fr.belradex.simplegrille.main;

import fr.belradex.simplegrille.counter.Counter;
import fr.belradex.simplegrille.session.Session;
import fr.belradex.simplegrille.session.SessionListener;

import java.io.File;
import java.io.IOException;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.simplegrille.tools.BuildUtils;
import net.ixsavex.util.collections.ArrayUtils;

import org.xml.sax.SAXException;

public class SimpleGrilleSession implements Session {

    /**
     * Starts empty so both fire loops work before any listener is added.
     */
    private SessionListener[] sessionListeners = new SessionListener[0];
    private boolean unsavedChange = false;
    private File sessionFile;
    private SimpleAtlas simpleAtlas;
    private Counter counter;
    /**
     * Starts as the structure's first language; setWorkingLangInteger only accepts values found in
     * the structure's language list.
     */
    private int workingLangInteger;

    SimpleGrilleSession(File sessionFile, SimpleAtlas simpleAtlas) {
        this.sessionFile = sessionFile;
        this.simpleAtlas = simpleAtlas;
        this.workingLangInteger = simpleAtlas.getSimpleStructure().getLang(0);
        this.counter = new Counter(simpleAtlas);
    }

    @Override
    public boolean hasUnsavedChange() {
        return unsavedChange;
    }

    @Override
    public void setUnsavedChange(boolean unsavedChange) {
        // Listeners fire only on a real change, so the repeated setUnsavedChange(true) calls made
        // on every edit notify them once.
        if (this.unsavedChange != unsavedChange) {
            this.unsavedChange = unsavedChange;
            fireUnsavedChange();
        }
    }

    private void fireUnsavedChange() {
        for (int i = 0; i < sessionListeners.length; i++) {
            sessionListeners[i].hasChange(unsavedChange);
        }
    }

    @Override
    public Counter getCounter() {
        return counter;
    }

    @Override
    public File getSessionFile() {
        return sessionFile;
    }

    @Override
    public SimpleAtlas getSimpleAtlas() {
        return simpleAtlas;
    }

    void setSessionFile(File sessionFile) {
        this.sessionFile = sessionFile;
    }


    @Override
    public void addSessionListener(SessionListener l) {
        // A destination array one slot longer is passed to ArrayUtils.addUnique, and its result
        // replaces the listener array.
        sessionListeners = (SessionListener[]) ArrayUtils.addUnique(sessionListeners, l, new SessionListener[sessionListeners.length + 1]);
    }

    @Override
    public void removeSessionListener(SessionListener l) {
        // Without this guard, removing from an empty array would try to allocate a length -1 array
        // and throw NegativeArraySizeException.
        if (sessionListeners.length > 0) {
            sessionListeners = (SessionListener[]) ArrayUtils.removeUnique(sessionListeners, l, new SessionListener[sessionListeners.length - 1]);
        }
    }

    @Override
    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    @Override
    public void setWorkingLangInteger(int workingLangInteger) {
        // Setting the current value returns early, so listeners get no event for it.
        if (workingLangInteger == this.workingLangInteger) {
            return;
        }
        SimpleStructure simpleStructure =  simpleAtlas.getSimpleStructure();
        int langCount = simpleStructure.getLangCount();
        boolean goodLang = false;
        // Linear search over the structure's languages; a value matching none of them leaves the
        // field unchanged and fires nothing.
        for (int i = 0; i < langCount; i++) {
            if (workingLangInteger == simpleStructure.getLang(i)) {
                goodLang = true;
                break;
            }
        }
        if (goodLang) {
            this.workingLangInteger = workingLangInteger;
            fireWorkingLangIntegerChange(workingLangInteger);
        }
    }

    private void fireWorkingLangIntegerChange(int langInteger) {
        for (int i = 0; i < sessionListeners.length; i++) {
            sessionListeners[i].workingLangIntegerChange(langInteger);
        }
    }


    /**
     * Parses the file through BuildUtils, letting its IOException or SAXException propagate, and
     * keeps the same file as the session file.
     */
    public static SimpleGrilleSession buildFromFile(File file) throws IOException, SAXException {
        SimpleAtlas atlas = BuildUtils.buildFromFile(file);
        return new SimpleGrilleSession(file, atlas);
    }

}
