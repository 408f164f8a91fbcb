/*
 * Loads ISO 3166 country codes from bundled CSV resources when the class initialises, and offers
 * code lookup and country coordinates. Each code becomes a country integer by parsing "zxx-" plus
 * the code with LangInteger. The static block fills the direct code map from iso3166.csv and
 * iso3166-complement.csv, then wraps its key set, then builds the conversion map. It reads
 * geoloc.csv last, because those rows are resolved through parseCountryCode, which needs both
 * maps. Any read or parse failure aborts class initialisation with InternalResourceException.
 */
package net.ixsavex.util.langinteger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.primitives.DegreDecimal;
import net.ixsavex.util.text.StringUtils;

public class CountryUtils {

    private static IntHashMap geolocMap;
    /**
     * A TreeMap keeps the keys sorted, so the set returned by getIsoCodeSet iterates in code
     * order. Keys are stored as read and trimmed, not upper-cased.
     */
    private static TreeMap<String, Integer> iso3166CodeMap = new TreeMap<String, Integer>();
    /**
     * Maps the alternative codes from the first column of iso3166-conversion.csv to country
     * integers. It is consulted only when the direct map has no entry.
     */
    private static HashMap<String, Integer> iso3166ConversionMap;
    private static Set<String> iso3166CodeSet;

    private CountryUtils() {
    }

    public static GeoPoint getGeolocalisation(int countryInteger) {
        return (GeoPoint) geolocMap.get(countryInteger);
    }

    public static Set<String> getIsoCodeSet() {
        return iso3166CodeSet;
    }

    /**
     * The input is upper-cased before lookup, so "fr" is looked up as "FR". The direct map is
     * tried first and the conversion map second. A null code fails in toUpperCase before any
     * lookup.
     */
    public static int parseCountryCode(String code) throws LangIntegerException {
        code = code.toUpperCase();
        Integer valueInteger = iso3166CodeMap.get(code);
        if (valueInteger == null) {
            valueInteger = iso3166ConversionMap.get(code);
        }
        if (valueInteger != null) {
            return valueInteger.intValue();
        } else {
            throw new LangIntegerException(code);
        }
    }

    static {
        {
            try {
                String line = null;
                InputStream inputStream = CountryUtils.class.getResourceAsStream("iso3166.csv");
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0) {
                        // For example, "FR" becomes "zxx-FR", a five-character string parsed as no
                        // linguistic content plus a country. The lenient flag is required because
                        // a non-lenient parse rejects zxx.
                        int langInteger = LangInteger.parse("zxx-" + line, true);
                        iso3166CodeMap.put(line, new Integer(langInteger));
                    }
                }
                br.close();
                InputStream complementInputStream = CountryUtils.class.getResourceAsStream("iso3166-complement.csv");
                br = new BufferedReader(new InputStreamReader(complementInputStream, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    // Complement lines may carry further comma-separated columns; only the text
                    // before the first comma is taken as the code.
                    int idx = line.indexOf(',');
                    if (idx != -1) {
                        line = line.substring(0, idx);
                    }
                    line = line.trim();
                    if (line.length() > 0) {
                        int langInteger = LangInteger.parse("zxx-" + line, true);
                        iso3166CodeMap.put(line, new Integer(langInteger));
                    }
                }
                br.close();
            } catch (IOException io) {
                throw new InternalResourceException(io);
            } catch (LangIntegerException ie) {
                throw new InternalResourceException(ie);
            }
        }
        // Built after both code files are read and never changed afterwards, so the view stays
        // fixed.
        iso3166CodeSet = Collections.unmodifiableSet(iso3166CodeMap.keySet());
        {
            String line = null;
            iso3166ConversionMap = new HashMap<String, Integer>();
            try {
                InputStream isoConversionInputStream = CountryUtils.class.getResourceAsStream("iso3166-conversion.csv");
                BufferedReader br = new BufferedReader(new InputStreamReader(isoConversionInputStream, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    int idx = line.indexOf(',');
                    // Requiring idx > 0 skips lines that have no comma or that start with one.
                    if (idx > 0) {
                        String from = line.substring(0, idx).trim();
                        String zxxcode = line.substring(idx + 1).trim();
                        if (from.length() > 0) {
                            // The text after the comma is the target code. A target that does not
                            // parse aborts initialisation.
                            int langInteger = LangInteger.parse("zxx-" + zxxcode, true);
                            iso3166ConversionMap.put(from, new Integer(langInteger));
                        }
                    }
                }
                br.close();
            } catch (IOException io) {
                throw new InternalResourceException(io);
            } catch (LangIntegerException ie) {
                throw new InternalResourceException(ie);
            }
        }
        geolocMap = new IntHashMap();
        {
            String line = null;
            try {
                InputStream geolocInputStream = CountryUtils.class.getResourceAsStream("geoloc.csv");
                BufferedReader br = new BufferedReader(new InputStreamReader(geolocInputStream, "UTF-8"));
                while ((line = br.readLine()) != null) {
                    if (line.length() > 0) {
                        int idx1 = line.indexOf(',');
                        if (idx1 != -1) {
                            int idx2 = line.indexOf(',', idx1 + 1);
                            if (idx2 != -1) {
                                // Resolving through parseCountryCode lets a geoloc row name either
                                // a direct or a conversion code. An unknown code throws
                                // LangIntegerException and stops the load.
                                int countryInteger = parseCountryCode(line.substring(0, idx1).trim());
                                DegreDecimal latitude = new DegreDecimal(StringUtils.parseDecimal(line.substring(idx1 + 1, idx2).trim()));
                                // Rows have the form code,latitude,longitude; the longitude is
                                // everything after the second comma.
                                DegreDecimal longitude = new DegreDecimal(StringUtils.parseDecimal(line.substring(idx2 + 1).trim()));
                                geolocMap.put(countryInteger, new GeoPoint(latitude, longitude));
                            }
                        }
                    }
                }
                br.close();
            } catch (IOException io) {
                throw new InternalResourceException(io);
            } catch (LangIntegerException le) {
                throw new InternalResourceException(le);
            } catch (NumberFormatException nfe) {
                // A malformed number surfaces as NumberFormatException and is wrapped like the
                // other load failures.
                throw new InternalResourceException(nfe);
            }
        }
    }


    /**
     * Holds a latitude and longitude pair with no setters. The private constructor means only
     * CountryUtils creates instances.
     */
    public static class GeoPoint {

        private DegreDecimal latitude;
        private DegreDecimal longitude;

        private GeoPoint(DegreDecimal latitude, DegreDecimal longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public DegreDecimal getLatitude() {
            return latitude;
        }

        public DegreDecimal getLongitude() {
            return longitude;
        }

    }

}
