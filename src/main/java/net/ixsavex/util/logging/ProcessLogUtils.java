package net.ixsavex.util.logging;

import java.util.List;

public class ProcessLogUtils {

    private ProcessLogUtils() {
    }

    /**
     * The lines joined with line breaks, with none after the last one.
     */
    public static String toString(List<String> processLog) {
        StringBuilder buf = new StringBuilder();
        boolean first = true;
        for (String line : processLog) {
            if (first) {
                first = false;
            } else {
                buf.append('\n');
            }
            buf.append(line);
        }
        return buf.toString();
    }

}
