package net.ixsavex.util.common;

import net.ixsavex.util.exceptions.SwitchException;

/**
 * Utilitaires communs.
 */
public class CommonUtils {

    private static final String[] GEO_CODES = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private CommonUtils() {
    }

    /**
     * Short code of a cardinal direction, numbered clockwise from 1 = north (N) to 8 =
     * north-west (NW).
     */
    public static String getGeoCode(short cardinalType) {
        if ((cardinalType < 1) || (cardinalType > GEO_CODES.length)) {
            throw new SwitchException("cardinalType = " + cardinalType);
        }
        return GEO_CODES[cardinalType - 1];
    }

}
