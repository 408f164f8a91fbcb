/*
 * Maps a fixed set of namespace prefixes to their URIs and turns a list of prefixes into NameSpace
 * objects. The table is filled once when the class loads and is only read afterwards, by
 * getNameSpaceMap, whose result suits XSLTWriter.addNameSpaceAttribute.
 */
package net.ixsavex.util.xml.ns;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The namespaces of the OpenOffice 1.0 documents written by SXIO, by their usual prefix.
 */
public class NameSpaceUtils {

    /**
     * Only written by the static block below.
     */
    private final static Map<String, String> uriMap = new HashMap<String, String>();

    static {
        uriMap.put("office", "http://openoffice.org/2000/office");
        uriMap.put("style", "http://openoffice.org/2000/style");
        uriMap.put("text", "http://openoffice.org/2000/text");
        uriMap.put("table", "http://openoffice.org/2000/table");
        uriMap.put("draw", "http://openoffice.org/2000/drawing");
        uriMap.put("fo", "http://www.w3.org/1999/XSL/Format");
        uriMap.put("xlink", "http://www.w3.org/1999/xlink");
        uriMap.put("number", "http://openoffice.org/2000/datastyle");
        uriMap.put("presentation", "http://openoffice.org/2000/presentation");
        uriMap.put("svg", "http://www.w3.org/2000/svg");
        uriMap.put("chart", "http://openoffice.org/2000/chart");
        uriMap.put("dr3d", "http://openoffice.org/2000/dr3d");
        uriMap.put("math", "http://www.w3.org/1998/Math/MathML");
        uriMap.put("form", "http://openoffice.org/2000/form");
        uriMap.put("script", "http://openoffice.org/2000/script");
        uriMap.put("meta", "http://openoffice.org/2000/meta");
        uriMap.put("dc", "http://purl.org/dc/elements/1.1/");
        uriMap.put("config", "http://openoffice.org/2001/config");
    }

    private NameSpaceUtils() {
    }

    /**
     * The list is prefixes separated by '_', e.g. "office_text". Each known prefix gives a
     * NameSpace, in list order; unknown prefixes are left out.
     */
    public static Map<String, NameSpace> getNameSpaceMap(String prefixList) {
        // A LinkedHashMap keeps insertion order, so the result follows the list; a repeated
        // prefix, as in "office_office", overwrites its entry and keeps one item at its first
        // position.
        Map<String, NameSpace> result = new LinkedHashMap<String, NameSpace>();
        // Empty parts are not keys, so "office__text" gives office and text, and an empty list
        // gives an empty map.
        String[] prefixes = prefixList.split("_");
        for (int i = 0; i < prefixes.length; i++) {
            String uri = uriMap.get(prefixes[i]);
            if (uri != null) {
                result.put(prefixes[i], new NameSpace(prefixes[i], uri));
            }
        }
        return result;
    }

}
