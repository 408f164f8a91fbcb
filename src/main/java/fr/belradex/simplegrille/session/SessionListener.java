package fr.belradex.simplegrille.session;

public interface SessionListener {

    /**
     * Called when the unsaved-change flag flips.
     */
    public void hasChange(boolean unsavedChange);

    public void workingLangIntegerChange(int langInteger);

}
