package net.ixsavex.simplegrille.smstimpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

/**
 * Holds at most one libellé per lang, in the order of the given map, then of the puts. The id
 * (prefix, iddesc, idctxt…) is the last resort of getLibelleString(lang, true).
 */
public abstract class AbstractSimpleLibelleHolder implements LibelleHolder {

    private String id;
    private List<Libelle> libelleList = new ArrayList<Libelle>();

    /**
     * A null map means no libellé. The map is copied.
     */
    protected AbstractSimpleLibelleHolder(String id, Map<Integer, Libelle> libelleMap) {
        this.id = id;
        if (libelleMap != null) {
            for (Libelle libelle : libelleMap.values()) {
                innerPutLibelle(libelle);
            }
        }
    }

    /**
     * Replaces the libellé of the same lang, keeping its position.
     */
    protected void innerPutLibelle(Libelle libelle) {
        int idx = indexOf(libelle.getLangInteger());
        if (idx == -1) {
            libelleList.add(libelle);
        } else {
            libelleList.set(idx, libelle);
        }
    }

    protected void innerRemoveLibelle(int lang) {
        int idx = indexOf(lang);
        if (idx != -1) {
            libelleList.remove(idx);
        }
    }

    private int indexOf(int lang) {
        int count = libelleList.size();
        for (int i = 0; i < count; i++) {
            if (libelleList.get(i).getLangInteger() == lang) {
                return i;
            }
        }
        return -1;
    }

    public int getLibelleCount() {
        return libelleList.size();
    }

    public Libelle getLibelleByIndex(int idx) {
        return libelleList.get(idx);
    }

    /**
     * With fallback: the exact lang, then its language part (fr for fr-CA), then the id.
     */
    public String getLibelleString(int lang, boolean withFallback) {
        int idx = indexOf(lang);
        if (idx != -1) {
            return libelleList.get(idx).getLibelleString();
        }
        if (!withFallback) {
            return null;
        }
        int langPart = LangInteger.getLangPart(lang);
        if (langPart != lang) {
            idx = indexOf(langPart);
            if (idx != -1) {
                return libelleList.get(idx).getLibelleString();
            }
        }
        return id;
    }

}
