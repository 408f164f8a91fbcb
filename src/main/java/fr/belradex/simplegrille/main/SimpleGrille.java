package fr.belradex.simplegrille.main;

import fr.belradex.simplegrille.conf.SimpleGrilleConf;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Start class. The one optional argument is the path of a .dsms file to open.
 */
public class SimpleGrille {

    private SimpleGrille() {
    }

    public static void main(String[] args) {
        final SimpleGrilleConf conf = new SimpleGrilleConf();
        final File file = (args.length > 0) ? new File(args[0]) : null;
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                new MainFrame(conf, file);
            }
        });
    }

}
