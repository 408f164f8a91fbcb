/*
 * Runs a few library calls end to end and prints each result to standard output. It first converts
 * language codes and formats a range list and a text, then builds an atlas from a grid file and
 * lists its prefix and descripteurs pere with their interface libelles. Last, it writes an HTML
 * language selector into a string through a small HtmlPrinter subclass that supplies its own
 * messages.
 */
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.simplegrille.tools.BuildUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.html.HtmlPrinterUtils;
import net.ixsavex.util.html.SelectPrinter;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.text.StringUtils;

/**
 * A few calls of the library, run against the built classes (see the README).
 */
public class Example {

    public static void main(String[] args) throws Exception {
        int lang = LangInteger.parse("fra");
        System.out.println("fra -> " + LangInteger.toString(lang) + " (" + LangIntegerLocalisation.getLangLibelle(lang, Locale.ENGLISH) + ")");
        System.out.println("en_US -> " + LangInteger.toString(LangInteger.parse("en_US")));
        // The list parsed from the string is handed straight back to the formatter, so the printed
        // text shows how the parser read it.
        System.out.println("ranges -> " + RangeUtils.positiveRangetoString(RangeUtils.parsePositiveRangeList("10-;5;1-3;4")));
        System.out.println("cleaned -> [" + StringUtils.cleanString("  dark \n green ") + "]");
        // With no argument the file is sample.dsms, resolved against the working directory; a
        // missing or unreadable file ends main with the thrown exception.
        SimpleAtlas atlas = BuildUtils.buildFromFile(new File(args.length > 0 ? args[0] : "sample.dsms"));
        SimpleStructure structure = atlas.getSimpleStructure();
        System.out.println(atlas.getPrefixe() + ": " + atlas.getUiLib(atlas));
        // Peres are visited in structure order, each printed as its iddesc and the libelle the
        // atlas gives it for the interface.
        for (int i = 0; i < structure.getSimpleDescripteurPereCount(); i++) {
            SimpleDescripteurPere pere = structure.getSimpleDescripteurPere(i);
            System.out.println("  " + pere.getIddesc() + " = " + atlas.getUiLib(pere));
        }
        // All HTML goes into this StringWriter and is printed in one piece at the end.
        StringWriter html = new StringWriter();
        HtmlPrinter htmlPrinter = new ExampleHtmlPrinter(new PrintWriter(html));
        // The key lang is the one message ExampleHtmlPrinter turns into Language.
        HtmlPrinterUtils.printLibColon(htmlPrinter, "lang");
        HTMLAttributes selectAttributes = new HTMLAttributes();
        selectAttributes.setId("lang");
        SelectPrinter selectPrinter = new SelectPrinter(htmlPrinter, selectAttributes);
        // start has to come before the add calls and end after them, because the options are
        // written between the opening and closing of the select.
        selectPrinter.start(SelectPrinter.VALUE_YES);
        for (int i = 0; i < structure.getLangCount(); i++) {
            int structureLang = structure.getLang(i);
            // Each option's value is the language code and its label the French name; only the
            // first structure language, where i is 0, is passed as selected.
            selectPrinter.add(LangInteger.toString(structureLang), LangIntegerLocalisation.getLangLibelle(structureLang, Locale.FRENCH), 1, i == 0);
        }
        selectPrinter.end();
        System.out.println(html);
    }

    /**
     * The caller gives the printer its messages.
     */
    private static class ExampleHtmlPrinter extends HtmlPrinter {

        private ExampleHtmlPrinter(PrintWriter pw) {
            super(pw);
        }

        /**
         * Any key other than lang is escaped and printed as it stands.
         */
        public void localize(String messageKey) {
            escape(messageKey.equals("lang") ? "Language" : messageKey);
        }

        public void localize(ResourceItem resourceItem) {
            escape(resourceItem.toString());
        }
    }
}
