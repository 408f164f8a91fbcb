/*
 * Descripteur pere tied to a famille and to the contexte list that its forms and counts use. It
 * also holds an optional expected number of fils per contexte. The iddesc doubles as the id used
 * when no libelle matches. The expected-count map is kept as the reference that was given, not as
 * a copy.
 */
package net.ixsavex.simplegrille.smstimpl;

import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleFamille;
import net.ixsavex.util.text.Libelle;

class ImplSimpleDescripteurPere extends AbstractSimpleLibelleHolder implements SimpleDescripteurPere {

    private String iddesc;
    private SimpleFamille simpleFamille;
    private SimpleContexteList simpleContexteList;
    /**
     * Only contextes of simpleContexteList, each with a count above 0.
     */
    private Map<SimpleContexte, Integer> expectedFilsCountMap;

    ImplSimpleDescripteurPere(String iddesc, SimpleFamille simpleFamille, SimpleContexteList simpleContexteList, Map<SimpleContexte, Integer> expectedFilsCountMap, Map<Integer, Libelle> libelleMap) {
        super(iddesc, libelleMap);
        this.iddesc = iddesc;
        this.simpleFamille = simpleFamille;
        this.simpleContexteList = simpleContexteList;
        this.expectedFilsCountMap = expectedFilsCountMap;
    }

    @Override
    public String getIddesc() {
        return iddesc;
    }

    @Override
    public SimpleFamille getSimpleFamille() {
        return simpleFamille;
    }

    @Override
    public SimpleContexteList getSimpleContexteList() {
        return simpleContexteList;
    }

    @Override
    public boolean hasExpectedFilsCount() {
        return !expectedFilsCountMap.isEmpty();
    }

    @Override
    public int getExpectedFilsCount(SimpleContexte simpleContexte) {
        // A contexte missing from the map expects 1. With a map holding only c1 with 3, c1 gives 3
        // and any other contexte gives 1.
        Integer count = expectedFilsCountMap.get(simpleContexte);
        if (count == null) {
            return 1;
        }
        return count.intValue();
    }

}
