package fr.belradex.simplegrille.conf;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Program settings: the localized texts and the directory last used, kept in memory only.
 */
public class SimpleGrilleConf {

    private ResourceBundle resourceBundle;
    private String currentDirectory;

    public SimpleGrilleConf() {
        resourceBundle = ResourceBundle.getBundle("fr.belradex.simplegrille.conf.simplegrille");
    }

    /**
     * A key missing from the bundle is returned as is.
     */
    public String localize(String key) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException mre) {
            return key;
        }
    }

    /**
     * Null means the chooser's default directory.
     */
    public String getCurrentDirectory() {
        return currentDirectory;
    }

    public void setCurrentDirectory(String currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

}
