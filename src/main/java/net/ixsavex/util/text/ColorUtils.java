/*
 * Turns a java.awt Color into a '#rrggbb' string.
 */
package net.ixsavex.util.text;

import java.awt.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * "#rrggbb", alpha dropped, which Color.decode reads back.
     */
    public static String toHexFormat(Color color) {
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF);
        // Pads with leading zeros, e.g. hex "ff00" becomes "#00ff00".
        return "#" + "000000".substring(hex.length()) + hex;
    }

}
