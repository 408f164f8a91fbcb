/*
 * Named list of contextes with a colour. It keeps the contextes in their given order for access by
 * index, and also in a map for lookup by idctxt. The name doubles as the id used when no libelle
 * matches.
 */
package net.ixsavex.simplegrille.smstimpl;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.util.text.Libelle;

class ImplSimpleContexteList extends AbstractSimpleLibelleHolder implements SimpleContexteList {

    private String name;
    private Color color;
    private SimpleContexte[] simpleContexteArray;
    /**
     * If two contextes share an idctxt, the later one wins here, but both stay in the array.
     */
    private Map<String, SimpleContexte> simpleContexteMap = new HashMap<String, SimpleContexte>();

    ImplSimpleContexteList(String name, Color color, List<SimpleContexte> simpleContexteList, Map<Integer, Libelle> libelleMap) {
        super(name, libelleMap);
        this.name = name;
        this.color = color;
        // The contextes are copied into an array, so later changes to the given list do not reach
        // this object.
        this.simpleContexteArray = simpleContexteList.toArray(new SimpleContexte[simpleContexteList.size()]);
        for (SimpleContexte simpleContexte : simpleContexteArray) {
            simpleContexteMap.put(simpleContexte.getIdctxt(), simpleContexte);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSimpleContexteCount() {
        return simpleContexteArray.length;
    }

    @Override
    public SimpleContexte getSimpleContexte(int idx) {
        return simpleContexteArray[idx];
    }

    @Override
    public SimpleContexte getSimpleContexte(String idctxt) {
        // An unknown idctxt gives null.
        return simpleContexteMap.get(idctxt);
    }

    @Override
    public Color getColor() {
        return color;
    }

}
