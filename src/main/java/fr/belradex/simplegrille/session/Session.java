/*
 * Contract for the editing state of one atlas read from a file. It covers the unsaved-change flag,
 * the fill counter, the working language and the registration of listeners for these changes.
 */
package fr.belradex.simplegrille.session;

import fr.belradex.simplegrille.counter.Counter;

import java.io.File;

import net.ixsavex.simplegrille.api.SimpleAtlas;

/**
 * Editing session over one atlas read from a file.
 */
public interface Session {

    public boolean hasUnsavedChange();

    public void setUnsavedChange(boolean unsavedChange);

    public Counter getCounter();

    public File getSessionFile();

    public SimpleAtlas getSimpleAtlas();

    public void addSessionListener(SessionListener sessionListener);

    public void removeSessionListener(SessionListener sessionListener);

    /**
     * The working language is held as a LangInteger code.
     */
    public int getWorkingLangInteger();

    public void setWorkingLangInteger(int workingLangInteger);

}
