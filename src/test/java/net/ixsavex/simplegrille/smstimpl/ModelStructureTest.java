/*
 * Feeds an ImplSimpleStructureBuilder its parts in an order where pères name families and contexte
 * lists that are declared only later, then checks that toSimpleStructure links them all. It also
 * pins how the builder treats repeats and unknown names. A repeated language or père collapses
 * into one. A list named by a père but never filled still exists, empty. A family that is never
 * declared leaves the père with none. Libellé lookups fall back from a regional language to its
 * base language and then to the id.
 */
package net.ixsavex.simplegrille.smstimpl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

import org.junit.jupiter.api.Test;

class ModelStructureTest {

    @Test
    void builderResolvesInAnyOrder() throws Exception {
        int fr = LangInteger.parse("fr");
        ImplSimpleStructureBuilder builder = new ImplSimpleStructureBuilder();
        builder.addLang(fr);
        builder.addLang(LangInteger.parse("en"));
        // A repeated language is kept once, so the structure ends with two.
        builder.addLang(fr);
        // Pères first: their famille and list are declared afterwards.
        int p = builder.addSimpleDescripteurPere("p", "fam", "saisons");
        builder.addListLengthValue(p, "b", 4);
        // Re-adding a père returns its existing index and keeps its first family and list.
        assertEquals(p, builder.addSimpleDescripteurPere("p", null, "autre"));
        // An idctxt outside the père's list is ignored.
        builder.addListLengthValue(builder.addSimpleDescripteurPere("q", "nofam", "nolist"), "zz", 9);
        builder.putDescripteurPereLibelle(p, LibelleUtils.toLibelle(fr, CleanedString.newInstance("Père")));
        builder.setContexteListColor("saisons", Color.RED);
        builder.putContexteListLibelle("_default", LibelleUtils.toLibelle(fr, CleanedString.newInstance("Tout")));
        builder.addSimpleContexte("a", null, "saisons");
        int b = builder.addSimpleContexte("b", Color.BLUE, "saisons");
        // d goes to _default, so looking it up in saisons returns null.
        builder.addSimpleContexte("d", null, "_default");
        builder.putContexteLibelle(b, LibelleUtils.toLibelle(fr, CleanedString.newInstance("Bleu")));
        builder.addSimpleFamille("fam", null);
        SimpleStructure structure = builder.toSimpleStructure();

        assertEquals(2, structure.getLangCount());
        // Only saisons and _default count as lists, although q still points to a list named
        // nolist.
        assertEquals(2, structure.getSimpleContexteListCount());
        SimpleContexteList saisons = structure.getSimpleContexteList(0);
        assertEquals("saisons", saisons.getName());
        assertEquals(Color.RED, saisons.getColor());
        assertEquals("Bleu", saisons.getSimpleContexte("b").getLibelleString(fr, false));
        assertNull(saisons.getSimpleContexte("d"));
        SimpleContexteList defaultList = structure.getSimpleContexteList(1);
        assertEquals("_default", defaultList.getName());
        assertNull(defaultList.getColor());
        assertEquals("Tout", defaultList.getLibelleString(fr, false));
        assertEquals(1, defaultList.getSimpleContexteCount());

        assertEquals(2, structure.getSimpleDescripteurPereCount());
        SimpleDescripteurPere pere = structure.getSimpleDescripteurPere("p");
        assertSame(saisons, pere.getSimpleContexteList());
        assertSame(structure.getSimpleFamille(0), pere.getSimpleFamille());
        assertTrue(pere.hasExpectedFilsCount());
        // b has an explicit expected count of 4, while a, with none given, expects 1.
        assertEquals(4, pere.getExpectedFilsCount(saisons.getSimpleContexte("b")));
        assertEquals(1, pere.getExpectedFilsCount(saisons.getSimpleContexte("a")));
        SimpleDescripteurPere q = structure.getSimpleDescripteurPere(1);
        assertNull(q.getSimpleFamille());
        assertEquals("nolist", q.getSimpleContexteList().getName());
        assertEquals(0, q.getSimpleContexteList().getSimpleContexteCount());
        assertFalse(q.hasExpectedFilsCount());
        assertNull(structure.getSimpleDescripteurPere("zz"));

        // Fallback: the language part, then the id.
        assertEquals("Père", pere.getLibelleString(LangInteger.parse("fr-CA"), true));
        // Without the fallback flag, fr-CA finds nothing, so the base-language step belongs to the
        // fallback.
        assertNull(pere.getLibelleString(LangInteger.parse("fr-CA"), false));
        // No en libellé was ever put, so the fallback ends at the id.
        assertEquals("p", pere.getLibelleString(LangInteger.parse("en"), true));
    }

}
