/*
 * Shared Swing file chooser helpers: ready-made FileFilter instances for single and combined
 * extensions, 16x16 icons loaded from package resources when the class is initialised, and a
 * FileView that maps a file's extension to one of those icons. The extension filters also accept
 * directories so the chooser can still browse into folders, while DIR accepts nothing else.
 * Matching is by exact, case-sensitive suffix.
 */
package net.ixsavex.util.display;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

public class FileFilters {

    public static final FileFilter DIR = new DirectoryFilter();
    public static final FileFilter XSL_FILE = new UniqueFileFilter(".xsl", "XSL - Extensible Style Sheet (*.xsl)");
    public static final FileFilter PNG_FILE = new UniqueFileFilter(".png", "PNG - Portable Network Graphic (*.png)");
    public static final FileFilter SXD_FILE = new UniqueFileFilter(".sxd", "OpenOffice.org 1.0 Drawing (*.sxd)");
    public static final FileFilter SXC_FILE = new UniqueFileFilter(".sxc", "OpenOffice.org 1.0 Calc (*.sxc)");
    public static final FileFilter DSMS_FILE = new UniqueFileFilter(".dsms", "SimpleGrille (*.dsms)");
    public static final FileFilter DSMD_FILE = new UniqueFileFilter(".dsmd", "Desmodo (*.dsmd)");
    public static final FileFilter CRTXML_FILE = new UniqueFileFilter(".crtxml", "OutilCarto (*.crtxml)");
    /**
     * Accepts names ending in either .dsmd or .crtxml.
     */
    public static final FileFilter DESMODO_FILES = new MultiFileFilter(".dsmd,.crtxml", "Desmodo (*.dsmd,*.crtxml)");

    public static final Icon XSL_ICON = getIcon("xsl");
    public static final Icon DESMODO_ICON = getIcon("desmodo");
    public static final Icon PNG_ICON = getIcon("png");
    public static final Icon SIMPLEGRILLE_ICON = getIcon("simplegrille");
    public static final Icon SXD_ICON = getIcon("sxd");
    public static final FileView FILE_VIEW = new AppsFileView();


    private FileFilters() {

    }

    /**
     * Only UniqueFileFilter instances carry a single extension, returned with its leading dot,
     * e.g. .png for PNG_FILE; null, DIR and DESMODO_FILES all give null.
     */
    public static String getExtension(FileFilter fileFilter) {
        if (fileFilter == null) {
            return null;
        }
        if (fileFilter instanceof UniqueFileFilter) {
            return ((UniqueFileFilter) fileFilter).getExtension();
        } else {
            return null;
        }
    }


    /**
     * Reads icons/<name>-16x16.png relative to this class's package one byte at a time into a
     * list, copies the bytes into an array and builds the ImageIcon from that data. An IOException
     * is printed and the method returns null, and the stream is closed in every case.
     */
    private static Icon getIcon(String name) {
        InputStream inputStream = FileFilters.class.getResourceAsStream("icons/" + name + "-16x16.png");
        try {
        List list = new LinkedList();
        int c;
        while ((c = inputStream.read()) != -1) {
            list.add(new Byte((byte) c));
        }
        byte[] byteArray = new byte[list.size()];
        int i = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            byteArray[i] = ((Byte) it.next()).byteValue();
            i++;
        }
        return new ImageIcon(byteArray);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ioe) {
            }
        }
        return null;
    }

    /**
     * Gives directories and names without a dot no custom icon (null), leaving the chooser's
     * default; otherwise the text after the last dot picks an icon, e.g. report.final.xsl gives
     * xsl and XSL_ICON. Both dsmd and crtxml map to DESMODO_ICON, and uppercase extensions get
     * none.
     */
    private static class AppsFileView extends FileView {


        public Icon getIcon(File file) {
            if (file.isDirectory()) {
                return null;
            }
            String fileName = file.getName();
            int point = fileName.lastIndexOf(".");
            if (point == -1) {
                return null;
            }
            String extension = fileName.substring(point + 1);
            if (extension.equals("xsl")) {
                return XSL_ICON;
            }
            if (extension.equals("sxd")) {
                return SXD_ICON;
            }
            if (extension.equals("png")) {
                return PNG_ICON;
            }
            if (extension.equals("dsms")) {
                return SIMPLEGRILLE_ICON;
            }
            if (extension.equals("dsmd")) {
                return DESMODO_ICON;
            }
            if (extension.equals("crtxml")) {
                return DESMODO_ICON;
            }
            return null;
        }


    }

    private static class MultiFileFilter extends FileFilter {

        private String[] extensionArray;
        private String description;

        private MultiFileFilter(String extension, String description) {
            // Splits on commas, so .dsmd,.crtxml becomes .dsmd and .crtxml; spaces around a comma
            // would become part of an extension and stop it matching.
            this.extensionArray = extension.split(",");
            this.description = description;
        }

        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            String fileName = file.getName();
            // The first matching extension accepts the file; none matching rejects it.
            for (int i = 0, len = extensionArray.length; i < len; i++) {
                    if (fileName.endsWith(extensionArray[i])) return true;
            }
            return false;
        }

        public String getDescription() {
            return description;
        }

    }

    private static class UniqueFileFilter extends FileFilter {

        private String extension;
        private String description;

        private UniqueFileFilter(String extension, String description) {
            this.extension = extension;
            this.description = description;
        }

        /**
         * The stored extension includes its dot, so .png matches photo.png but not photopng.
         */
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            } else if (file.getName().endsWith(extension)) {
                return true;
            }
            return false;
        }

        public String getDescription() {
            return description;
        }

        public String getExtension() {
            return extension;
        }

    }

    private static class DirectoryFilter extends FileFilter {

        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            return false;
        }

        public String getDescription() {
            return "(/.)";
        }

    }


}
