/*
 * Checks how an atlas loaded from the sample grid creates new fils and edits their libellés. New
 * ids come from the auto-increment counter. A list fetched before a creation does not gain the new
 * fils, while a fresh fetch includes them in id order. putLibelle replaces the libellé for a
 * language and removeLibelle drops it, after which the fallback lookup answers with the fils id.
 */
package net.ixsavex.simplegrille.smgrimpl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleDescripteurFils;
import net.ixsavex.simplegrille.api.SimpleDescripteurFilsList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.tools.BuildUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

import org.junit.jupiter.api.Test;

class ModelAtlasTest {

    @Test
    void createAndEditFils() throws Exception {
        int fr = LangInteger.parse("fr");
        SimpleAtlas atlas = BuildUtils.buildFromFile(new File("sample.dsms"));
        SimpleDescripteurPere feuille = atlas.getSimpleStructure().getSimpleDescripteurPere("feuille");
        SimpleContexte hiver = feuille.getSimpleContexteList().getSimpleContexte("hiver");
        SimpleDescripteurFilsList before = atlas.getSimpleDescripteurFilsList(feuille, hiver);
        SimpleDescripteurFils fils = atlas.createSimpleDescripteurFils(feuille, hiver);
        // The sample's counter is 4, so the first new fils gets id 4 and the second gets 5, which
        // leaves the counter at 6.
        assertEquals("4", fils.getIddesc());
        assertEquals("5", atlas.createSimpleDescripteurFils(feuille, hiver).getIddesc());
        assertEquals(6, atlas.getAutoIncrement());
        assertSame(fils, atlas.getSimpleDescripteurFils("4"));
        // The list fetched earlier still has one fils: it is a snapshot, not a live view.
        assertEquals(1, before.getSimpleDescripteurFilsCount());
        SimpleDescripteurFilsList after = atlas.getSimpleDescripteurFilsList(feuille, hiver);
        assertEquals(3, after.getSimpleDescripteurFilsCount());
        // The fresh list has three fils, with the sample's fils 2 first and the new fils 5 last.
        assertEquals("2", after.getSimpleDescripteurFils(0).getIddesc());
        assertEquals("5", after.getSimpleDescripteurFils(2).getIddesc());

        assertEquals(0, fils.getLibelleCount());
        atlas.putLibelle(fils, LibelleUtils.toLibelle(fr, CleanedString.newInstance(" nu ")));
        // A second put for the same language replaces the first, so the count stays at 1.
        atlas.putLibelle(fils, LibelleUtils.toLibelle(fr, CleanedString.newInstance("gris")));
        assertEquals(1, fils.getLibelleCount());
        assertEquals("gris", fils.getLibelleString(fr, false));
        atlas.removeLibelle(fils, fr);
        assertEquals(0, fils.getLibelleCount());
        assertNull(fils.getLibelleString(fr, false));
        // With the fallback flag set, a fils with no libellé answers with its id.
        assertEquals("4", fils.getLibelleString(fr, true));
    }

}
