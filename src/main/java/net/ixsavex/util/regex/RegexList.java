/*
 * Maps strings to key-value maps through an ordered list of regular expressions, each paired with
 * a parsed instruction. parse reads one rule per line, and add splits each instruction's arguments
 * into capture-group references and constants. getMap tries the rules in order and builds its
 * result from the first whose pattern matches the whole string. Rules are added only while
 * parsing, so a list is fixed once parse returns.
 */
package net.ixsavex.util.regex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.impl.InstructionParser;

public class RegexList {

    private List<Couple> list = new ArrayList<Couple>();


    public RegexList() {

    }

    /**
     * Retourne le nombre d'expressions régulières
     */
    public int getRegexCount() {
        return list.size();
    }

    public static RegexList parse(String source) {
        BufferedReader reader = new BufferedReader(new StringReader(source));
        RegexList regexList = new RegexList();
        String line;
        // A StringReader is not expected to fail; an IOException would just end parsing, keeping
        // the rules read so far.
        try {
            // Each non-blank line is a regex up to its first whitespace, followed by instruction
            // text, so the regex cannot contain a whitespace character. Lines without whitespace,
            // and lines whose regex does not compile, are skipped silently.
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int linelength = line.length();
                if (linelength == 0) {
                    continue;
                }
                int firstBlankPosition = -1;
                for (int n = 0; n < linelength; n++) {
                    char carac = line.charAt(n);
                    if (Character.isWhitespace(carac)) {
                        firstBlankPosition = n;
                        break;
                    }
                }
                String r;
                if (firstBlankPosition == -1) {
                    continue;
                } else {
                    r = line.substring(0, firstBlankPosition);
                }
                String texte = line.substring(firstBlankPosition + 1).trim();
                Pattern pattern;
                try {
                    pattern = Pattern.compile(r);
                } catch (PatternSyntaxException pse) {
                    continue;
                }
                Instruction instruction = InstructionParser.parse(texte, null);
                regexList.add(pattern, instruction);
            }
        } catch (IOException ioe) {

        }
        return regexList;
    }

    /**
     * A value of '$' followed by a positive integer binds that capture group to the argument's
     * key, so "$2" fills the key from group 2. Values such as "$0", "$x" or a lone "$" stay
     * literal constants, and a null value becomes an empty string. If two arguments name the same
     * group, the later key wins.
     */
    private void add(Pattern pattern, Instruction instruction) {
        Map<Integer, String> groupMap = new HashMap<Integer, String>();
        Map<String, String> constantsMap = new HashMap<String, String>();
        int l = instruction.getLength();
        for (int i = 0; i < l; i++) {
            Argument arg = instruction.getArgument(i);
            String argKey = arg.getKey();
            String argValue = arg.getValue();
            if (argValue != null) {
                boolean isDollarValue = false;
                if ((argValue.length() > 1) && (argValue.charAt(0) == '$')) {
                    try {
                        int indice = Integer.parseInt(argValue.substring(1));
                        if (indice > 0) {
                            isDollarValue = true;
                            groupMap.put(indice, argKey);
                        }
                    } catch (NumberFormatException nfe) {

                    }
                }
                if (!isDollarValue) {
                    constantsMap.put(argKey, argValue);
                }
            } else {
                constantsMap.put(argKey, "");
            }
        }
        add(pattern, groupMap, constantsMap);
    }

    private void add(Pattern pattern, Map<Integer, String> groupMap, Map<String, String> constantsMap) {
        list.add(new Couple(pattern, groupMap, constantsMap));
    }


    /**
     * Returns a fresh map from the first rule, in file order, that matches the whole string, or
     * null when none does.
     */
    public Map<String, String> getMap(String test) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Couple couple = list.get(i);
            Map<String, String> map = couple.getResultMap(test);
            if (map != null) {
                return map;
            }
        }
        return null;
    }


    private class Couple {

        private Pattern pattern;
        private Map<String, String> constantsMap;
        private Map<Integer, String> groupMap;

        Couple(Pattern pattern, Map<Integer, String> groupMap, Map<String, String> constantsMap) {
            this.pattern = pattern;
            this.groupMap = groupMap;
            this.constantsMap = constantsMap;
        }

        public Map<String, String> getResultMap(String test) {
            Matcher matcher = pattern.matcher(test);
            if (!matcher.matches()) {
                return null;
            }
            // Starts from a copy of the constants, so the rule itself is never altered. A group
            // reference then overrides a constant with the same key, and a group that took no part
            // in the match stores a null value. Group numbers above the pattern's group count are
            // ignored.
            Map<String, String> map = new HashMap<String, String>(constantsMap);
            int groupCount = matcher.groupCount();
            for (int i = 1; i <= groupCount; i++) {
                String key = groupMap.get(i);
                if (key != null) {
                    map.put(key, matcher.group(i));
                }
            }
            return map;
        }

    }


}
