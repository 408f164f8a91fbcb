package net.ixsavex.util.exec;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Desktop;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class IoBrowserTest {

    /** Runs where the build puts stubs/xdg-open first on the PATH and names its log. */
    @Test
    public void opensWithFirstBrowserOnPath() throws Exception {
        String log = System.getenv("SIMPLEGRILLE_BROWSER_LOG");
        assumeTrue(log != null);
        assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        String address = new URL("file:/tmp/sg-" + System.nanoTime() + ".html").toString();
        BareBonesBrowserLaunch.openURL(new URL(address));
        File file = new File(log);
        boolean found = false;
        for (int i = 0; (i < 100) && (!found); i++) {
            found = file.exists() && Files.readAllLines(file.toPath()).contains(address);
            Thread.sleep(50);
        }
        assertTrue(found);
    }

}
