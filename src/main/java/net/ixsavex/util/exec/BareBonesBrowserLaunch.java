package net.ixsavex.util.exec;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens an address in the system browser.
 */
public class BareBonesBrowserLaunch {

    /**
     * Tried in this order when java.awt.Desktop cannot browse.
     */
    private final static String[] BROWSERS = {"xdg-open", "x-www-browser", "sensible-browser", "firefox", "chromium", "chromium-browser", "google-chrome", "epiphany", "konqueror", "opera"};

    private BareBonesBrowserLaunch() {
    }

    /**
     * Uses java.awt.Desktop where it supports browsing, else starts the first browser command
     * found on the PATH without waiting for it. Throws IOException when there is none.
     */
    public static void openURL(URL url) throws IOException, URISyntaxException {
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(url.toURI());
                return;
            }
        }
        for (int i = 0; i < BROWSERS.length; i++) {
            if (isOnPath(BROWSERS[i])) {
                Runtime.getRuntime().exec(new String[]{BROWSERS[i], url.toString()});
                return;
            }
        }
        throw new IOException("No browser found on the PATH");
    }

    private static boolean isOnPath(String command) {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        String[] directories = path.split(File.pathSeparator);
        for (int i = 0; i < directories.length; i++) {
            File file = new File(directories[i], command);
            if ((file.isFile()) && (file.canExecute())) {
                return true;
            }
        }
        return false;
    }

}
