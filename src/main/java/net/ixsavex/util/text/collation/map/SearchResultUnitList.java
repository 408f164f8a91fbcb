/*
 * Result of SortedCollatedKeyMap.search, filled only through the package-private add in collation
 * order and read by index afterwards.
 */
package net.ixsavex.util.text.collation.map;

import java.util.ArrayList;
import java.util.List;

public class SearchResultUnitList {

    private List<SearchResultUnit> list = new ArrayList<SearchResultUnit>();

    SearchResultUnitList() {
    }

    void add(SearchResultUnit unit) {
        list.add(unit);
    }

    public int getSearchResultUnitCount() {
        return list.size();
    }

    public SearchResultUnit getSearchResultUnit(int index) {
        return list.get(index);
    }

}
