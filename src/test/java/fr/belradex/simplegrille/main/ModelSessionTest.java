/*
 * Loads sample.dsms through SimpleGrilleSession.buildFromFile and checks the session keeps the
 * same File, reads atlas prefix "ARB" and working language "fr", starts without unsaved changes
 * and counts three filled rows.
 */
package fr.belradex.simplegrille.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import net.ixsavex.util.langinteger.LangInteger;

import org.junit.jupiter.api.Test;

class ModelSessionTest {

    @Test
    void buildFromFileOpensASession() throws Exception {
        File file = new File("sample.dsms");
        SimpleGrilleSession session = SimpleGrilleSession.buildFromFile(file);
        assertSame(file, session.getSessionFile());
        assertEquals("ARB", session.getSimpleAtlas().getPrefixe());
        assertEquals(LangInteger.parse("fr"), session.getWorkingLangInteger());
        assertFalse(session.hasUnsavedChange());
        assertEquals(3, session.getCounter().getTotal());
    }

}
