/*
 * Keeps the number of filled fils for each pair of descripteur pere and contexte in a nested map,
 * plus a running total. The constructor seeds the counts once from the atlas fils. After that,
 * increase and decrease change one pair and then call every registered listener with that pair.
 * Per-pere sums are worked out on demand from the pere's contexte list.
 */
package fr.belradex.simplegrille.counter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.simplegrille.api.SimpleAtlas;
import net.ixsavex.simplegrille.api.SimpleContexte;
import net.ixsavex.simplegrille.api.SimpleContexteList;
import net.ixsavex.simplegrille.api.SimpleDescripteurFils;
import net.ixsavex.simplegrille.api.SimpleDescripteurFilsList;
import net.ixsavex.simplegrille.api.SimpleDescripteurPere;
import net.ixsavex.simplegrille.api.SimpleStructure;
import net.ixsavex.util.text.StringUtils;

/**
 * Number of filled fils per pere and contexte, and their total. A fils counts when at least one
 * structure language has a non-blank libelle, as in SaisieContextePanel.
 */
public class Counter {

    /**
     * Inner maps are created lazily by add, and a missing pere or contexte reads as 0.
     */
    private Map<SimpleDescripteurPere, Map<SimpleContexte, Integer>> countMap = new HashMap<SimpleDescripteurPere, Map<SimpleContexte, Integer>>();
    private List<CounterListener> counterListenerList = new ArrayList<CounterListener>();
    /**
     * Every add changes this total by the same value as the pair it updates, so it stays equal to
     * the sum of all stored counts.
     */
    private int total = 0;

    public Counter(SimpleAtlas simpleAtlas) {
        SimpleStructure simpleStructure = simpleAtlas.getSimpleStructure();
        int langCount = simpleStructure.getLangCount();
        SimpleDescripteurFilsList filsList = simpleAtlas.getSimpleDescripteurFilsList();
        int filsCount = filsList.getSimpleDescripteurFilsCount();
        // Thanks to the break, each fils adds at most 1. With languages fr and en, a fils with a
        // blank fr and a filled en is counted once, at en.
        for (int i = 0; i < filsCount; i++) {
            SimpleDescripteurFils fils = filsList.getSimpleDescripteurFils(i);
            for (int j = 0; j < langCount; j++) {
                // Fallback is turned off, so only a libelle in that exact language counts, never
                // the id.
                if (!StringUtils.isBlankString(fils.getLibelleString(simpleStructure.getLang(j), false))) {
                    add(fils.getSimpleDescripteurPere(), fils.getSimpleContexte(), 1);
                    break;
                }
            }
        }
    }

    public void addCounterListener(CounterListener counterListener) {
        counterListenerList.add(counterListener);
    }

    /**
     * Sum over the contextes of the pere's list.
     */
    public int getCount(SimpleDescripteurPere simpleDescripteurPere) {
        // Counts stored under a contexte that is not in this list are left out here, though they
        // still count in getTotal.
        SimpleContexteList simpleContexteList = simpleDescripteurPere.getSimpleContexteList();
        int count = 0;
        int n = simpleContexteList.getSimpleContexteCount();
        for (int i = 0; i < n; i++) {
            count += getCount(simpleDescripteurPere, simpleContexteList.getSimpleContexte(i));
        }
        return count;
    }

    public int getTotal() {
        return total;
    }

    /**
     * There is no upper bound.
     */
    public void increase(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        add(simpleDescripteurPere, simpleContexte, 1);
        fireChange(simpleDescripteurPere, simpleContexte);
    }

    /**
     * Never goes below 0; the listeners are called anyway.
     */
    public void decrease(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        // The guard keeps both the pair count and the total from going below 0.
        if (getCount(simpleDescripteurPere, simpleContexte) > 0) {
            add(simpleDescripteurPere, simpleContexte, -1);
        }
        fireChange(simpleDescripteurPere, simpleContexte);
    }

    /**
     * This overload is private, and add uses it too to read the current value before writing.
     */
    private int getCount(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        Map<SimpleContexte, Integer> map = countMap.get(simpleDescripteurPere);
        if (map == null) {
            return 0;
        }
        Integer count = map.get(simpleContexte);
        if (count == null) {
            return 0;
        }
        return count.intValue();
    }

    private void add(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte, int value) {
        Map<SimpleContexte, Integer> map = countMap.get(simpleDescripteurPere);
        if (map == null) {
            map = new HashMap<SimpleContexte, Integer>();
            countMap.put(simpleDescripteurPere, map);
        }
        // A new Integer is stored each time; the inner map already exists at this point.
        map.put(simpleContexte, Integer.valueOf(getCount(simpleDescripteurPere, simpleContexte) + value));
        total += value;
    }

    private void fireChange(SimpleDescripteurPere simpleDescripteurPere, SimpleContexte simpleContexte) {
        // Listeners run one after another on the calling thread, in the order they were added, and
        // one added twice is called twice.
        for (CounterListener counterListener : counterListenerList) {
            counterListener.change(simpleDescripteurPere, simpleContexte);
        }
    }

}
