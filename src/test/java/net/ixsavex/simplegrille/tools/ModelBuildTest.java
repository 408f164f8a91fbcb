/*
 * Loads the sample grid through BuildUtils and checks the model it builds, then writes it with
 * SimpleGrilleXMLWriter in three forms: the full grid, a copy under another prefix with no fils,
 * and a compilation of several atlases. save writes the XML declaration and the grid to a UTF-8
 * file. build makes a variant of the sample from one text replacement, so each test can probe one
 * parsing rule. The tests pin the UI pattern's default and error output, the lossless round trip
 * of the full form, and which faults throw InvalidXMLException and which fils are dropped without
 * error.
 */
package net.ixsavex.simplegrille.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurFilsList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.simplegrille.xml.SimpleGrilleXMLWriter;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.xml.InvalidXMLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class ModelBuildTest {

    /**
     * Relative to the working directory; these tests read it but never write to it.
     */
    static final File SAMPLE = new File("sample.dsms");

    @TempDir
    File dir;

    /** Writes the way SessionFactory saves; a non-null prefix takes the alternate-prefix form. */
    static void save(SimpleAtlas atlas, String prefix, File file) throws IOException {
        // Encoded as UTF-8 to match the encoding the written declaration names.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        SimpleGrilleXMLWriter writer = new SimpleGrilleXMLWriter();
        writer.setAppendable(bw);
        writer.setIndentLength(0);
        writer.appendXMLDeclaration();
        if (prefix == null) {
            writer.appendSimpleGrille(atlas);
        } else {
            writer.appendSimpleGrille(prefix, atlas);
        }
        // Closing flushes the buffered writer; without it the file could be left empty or cut
        // short.
        bw.close();
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The sample with one text replaced, read back through BuildUtils. */
    SimpleAtlas build(String target, String replacement) throws Exception {
        String text = read(SAMPLE);
        // Fails, with the target as its message, if the sample no longer contains it, so a
        // replacement cannot silently do nothing.
        assertTrue(text.contains(target), target);
        File file = new File(dir, "edited.dsms");
        // Every occurrence of the target is replaced, not just the first.
        Files.write(file.toPath(), text.replace(target, replacement).getBytes(StandardCharsets.UTF_8));
        return BuildUtils.buildFromFile(file);
    }

    @Test
    void buildFromFileReadsTheSample() throws Exception {
        SimpleAtlas atlas = BuildUtils.buildFromFile(SAMPLE);
        int fr = LangInteger.parse("fr");
        int en = LangInteger.parse("en");
        assertEquals("ARB", atlas.getPrefixe());
        assertEquals("Tree grid", atlas.getLibelleString(en, false));
        SimpleStructure structure = atlas.getSimpleStructure();
        assertEquals(2, structure.getLangCount());
        assertEquals(fr, structure.getLang(0));
        assertEquals(en, structure.getLang(1));
        assertEquals(3, structure.getSimpleDescripteurPereCount());
        assertEquals(2, structure.getSimpleFamilleCount());
        SimpleDescripteurPere feuille = structure.getSimpleDescripteurPere(0);
        assertEquals("feuille", feuille.getIddesc());
        assertEquals("veg", feuille.getSimpleFamille().getIdfamille());
        assertEquals(new Color(0x00AA00), feuille.getSimpleFamille().getColor());
        SimpleContexteList saisons = feuille.getSimpleContexteList();
        // The père's list is the same object as the structure's list, not a copy.
        assertSame(structure.getSimpleContexteList(0), saisons);
        assertEquals("saisons", saisons.getName());
        assertEquals(new Color(0xCCCCFF), saisons.getColor());
        assertEquals("Seasons", saisons.getLibelleString(en, false));
        assertEquals(2, saisons.getSimpleContexteCount());
        SimpleContexte ete = saisons.getSimpleContexte(0);
        SimpleContexte hiver = saisons.getSimpleContexte("hiver");
        assertEquals("ete", ete.getIdctxt());
        assertNull(hiver.getColor());
        assertTrue(feuille.hasExpectedFilsCount());
        // Expected counts per contexte are 3 for ete and 1 for hiver, while fruit declares none.
        assertEquals(3, feuille.getExpectedFilsCount(ete));
        assertEquals(1, feuille.getExpectedFilsCount(hiver));
        assertFalse(structure.getSimpleDescripteurPere("fruit").hasExpectedFilsCount());
        SimpleDescripteurPere bois = structure.getSimpleDescripteurPere("bois");
        assertEquals("usage", bois.getSimpleFamille().getIdfamille());
        assertSame(structure.getSimpleContexteList(1), bois.getSimpleContexteList());
        assertEquals("_default", bois.getSimpleContexteList().getName());
        // A père that is never declared looks up as null instead of throwing.
        assertNull(structure.getSimpleDescripteurPere("racine"));

        assertEquals(3, atlas.getSimpleDescripteurFilsList().getSimpleDescripteurFilsCount());
        // Three fils are in the file and the counter holds 4 for the next id.
        assertEquals(4, atlas.getAutoIncrement());
        SimpleDescripteurFilsList list = atlas.getSimpleDescripteurFilsList(feuille, ete);
        assertEquals(1, list.getSimpleDescripteurFilsCount());
        assertEquals("vert sombre", list.getSimpleDescripteurFils(0).getLibelleString(fr, false));
        assertEquals("dark green", list.getSimpleDescripteurFils(0).getLibelleString(en, false));
        assertEquals("hard & heavy", atlas.getSimpleDescripteurFils("3").getLibelleString(en, false));

        assertEquals("{fr} / {en}", atlas.getUiPatternString());
        // getUiLib fills each braced language code of the pattern with the holder's libellé in
        // that language.
        assertEquals("Feuillage / Foliage", atlas.getUiLib(feuille));
        // A missing libellé falls back to the holder's id.
        assertEquals("Usage / usage", atlas.getUiLib(bois.getSimpleFamille()));
        // For a fils, the same fallback gives its id, 2, for the missing en part.
        assertEquals("caduc / 2", atlas.getUiLib(atlas.getSimpleDescripteurFils("2")));
    }

    @Test
    void uiPatternDefaultAndError() throws Exception {
        // Removing the ui-pattern line leaves the pattern null, and getUiLib then gives the fr
        // libellé alone.
        SimpleAtlas atlas = build("<ui-pattern>{fr} / {en}</ui-pattern>\n", "");
        assertNull(atlas.getUiPatternString());
        SimpleDescripteurPere feuille = atlas.getSimpleStructure().getSimpleDescripteurPere("feuille");
        assertEquals("Feuillage", atlas.getUiLib(feuille));
        File file = new File(dir, "default.dsms");
        save(atlas, null, file);
        // A null pattern is left out on save, not written empty.
        assertFalse(read(file).contains("ui-pattern"));

        // With {1} in the pattern, every getUiLib call, even for the atlas, returns the raw
        // pattern behind an "#ERROR: " marker.
        atlas = build("{fr} / {en}", "{fr} / {1}");
        assertEquals("{fr} / {1}", atlas.getUiPatternString());
        assertEquals("#ERROR: {fr} / {1}", atlas.getUiLib(feuille));
        assertEquals("#ERROR: {fr} / {1}", atlas.getUiLib(atlas));
    }

    @Test
    void writerFullAlternateAndCompilForms() throws Exception {
        SimpleAtlas atlas = BuildUtils.buildFromFile(SAMPLE);
        File full = new File(dir, "full.dsms");
        save(atlas, null, full);
        String text = read(full);
        assertTrue(text.startsWith("<?xml"));
        assertTrue(text.contains("UTF-8"));
        SimpleAtlas reread = BuildUtils.buildFromFile(full);
        File again = new File(dir, "again.dsms");
        save(reread, null, again);
        // Saving the reread atlas gives the same text byte for byte, so loading and saving lose
        // nothing.
        assertEquals(text, read(again));
        assertEquals(4, reread.getAutoIncrement());
        // The ampersand survives escaping on write and parsing on read.
        assertEquals("dur & lourd", reread.getSimpleDescripteurFils("3").getLibelleString(LangInteger.parse("fr"), false));
        assertEquals("Feuillage / Foliage", reread.getUiLib(reread.getSimpleStructure().getSimpleDescripteurPere(0)));

        File blank = new File(dir, "CHE.dsms");
        // A prefix given to the writer yields a grid under that prefix that keeps the structure,
        // libellés and pattern but has no fils and a counter of 1.
        save(atlas, "CHE", blank);
        SimpleAtlas copy = BuildUtils.buildFromFile(blank);
        assertEquals("CHE", copy.getPrefixe());
        assertEquals(0, copy.getSimpleDescripteurFilsList().getSimpleDescripteurFilsCount());
        assertEquals(1, copy.getAutoIncrement());
        assertEquals("{fr} / {en}", copy.getUiPatternString());
        assertEquals(3, copy.getSimpleStructure().getSimpleDescripteurPereCount());
        assertEquals("Tree grid", copy.getLibelleString(LangInteger.parse("en"), false));
        // An empty prefix falls back to the atlas's own, ARB.
        save(atlas, "", blank);
        assertEquals("ARB", BuildUtils.buildFromFile(blank).getPrefixe());

        StringBuilder buf = new StringBuilder();
        SimpleGrilleXMLWriter writer = new SimpleGrilleXMLWriter();
        writer.setAppendable(buf);
        writer.setIndentLength(0);
        writer.appendSimpleGrilleCompil(Arrays.asList(atlas, copy), null);
        // Parsing with the standard DOM parser also checks that the output is well-formed XML.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(buf.toString())));
        assertEquals("simple-grille-compil", document.getDocumentElement().getTagName());
        assertEquals(1, document.getElementsByTagName("simple-structure").getLength());
        assertEquals(2, document.getElementsByTagName("simple-atlas").getLength());
        assertEquals("ARB", document.getElementsByTagName("prefixe").item(0).getTextContent());
        assertEquals("CHE", document.getElementsByTagName("prefixe").item(1).getTextContent());
        // The structure is written once and each atlas after it; the empty copy adds no fils list,
        // which leaves a single list holding the sample's three fils.
        assertEquals(1, document.getElementsByTagName("simple-descripteur-fils-list").getLength());
        assertEquals(3, document.getElementsByTagName("simple-descripteur-fils").getLength());
    }

    @Test
    void badFilesAndDroppedFils() throws Exception {
        // Each removal or renaming below breaks a required part and makes loading throw; only the
        // missing pere-iddesc message is checked word for word.
        InvalidXMLException e = assertThrows(InvalidXMLException.class, () -> build("pere-iddesc=\"bois\" ", ""));
        assertEquals("missing pere-iddesc attribute in simple-descripteur-fils", e.getMessage());
        assertThrows(InvalidXMLException.class, () -> build("<prefixe>ARB</prefixe>", ""));
        // A prefix made only of a blank counts as missing.
        assertThrows(InvalidXMLException.class, () -> build("<prefixe>ARB</prefixe>", "<prefixe> </prefixe>"));
        assertThrows(InvalidXMLException.class, () -> build("iddesc=\"fruit\" ", ""));
        // Renaming the structure or root element, in both its opening and closing tags, also makes
        // the file invalid.
        assertThrows(InvalidXMLException.class, () -> build("simple-structure>", "structure>"));
        assertThrows(InvalidXMLException.class, () -> build("simple-grille>", "grille>"));

        // A contexte outside the père's list, or an unknown père, drops the fils silently.
        SimpleAtlas atlas = build("pere-iddesc=\"bois\" idctxt=\"tout\"", "pere-iddesc=\"bois\" idctxt=\"ete\"");
        // Moving fils 3 to contexte ete, which bois's list does not hold, leaves two fils.
        assertEquals(2, atlas.getSimpleDescripteurFilsList().getSimpleDescripteurFilsCount());
        assertNull(atlas.getSimpleDescripteurFils("3"));
        atlas = build("pere-iddesc=\"bois\"", "pere-iddesc=\"racine\"");
        assertNull(atlas.getSimpleDescripteurFils("3"));
        // Numeric ids keep the auto-increment above them.
        atlas = build("auto-increment=\"4\"", "auto-increment=\"2\"");
        // The attribute lowered to 2 is raised back to 4, one past the highest id, 3.
        assertEquals(4, atlas.getAutoIncrement());
    }

}
