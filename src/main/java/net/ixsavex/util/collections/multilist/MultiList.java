/*
 * Keeps one primary ordered list of MultiListItem objects plus a fixed number of secondary lists,
 * each holding a subset of the primary items in the same relative order as the primary list. Each
 * item stores its own primary position and one position per secondary list, with -1 when it is
 * absent from that list. Every shift in an array is mirrored by incrementing or decrementing those
 * stored positions, so lookups and removals start from a known index instead of a search. add
 * appends an item to the primary list and to the secondary lists its mask selects; enable and
 * disable insert or remove an added item in secondary lists; translate moves it in the primary
 * list and repositions it in each secondary list it belongs to. Live List views expose either the
 * items or their wrapped objects and do not support modification.
 */
package net.ixsavex.util.collections.multilist;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import net.ixsavex.util.primitives.BitmaskUtils;

/**
 * Liste ordonnée constituée d'objets MultiListItem .
 * Une liste principale, et plusieurs liste annexes.
 * Implémente notamment un mécanisme d'activation et de désactivation permettant
 * de passer d'une liste principale à une liste annexe en conservant un accès rapide
 * à celle-ci.
 */
public final class MultiList {

    /**
     * Backing arrays start with 16 slots and double when full; only the first primarySize (or
     * secondarySizes[i]) slots are in use, and the slot freed by a removal is set to null.
     */
    private MultiListItem[] primaryArray = new MultiListItem[16];
    private int primarySize = 0;
    private MultiListItem[][] secondaryArrays;
    private int[] secondarySizes;
    /**
     * A view built with list index -1 reads the primary array, and one built with index i reads
     * secondary list i; views hold no copy, so they always show the current contents.
     */
    private InternalItemList itemPrimaryList = new InternalItemList(-1);
    private InternalItemList[] itemSecondaryLists;
    private InternalWrappedObjectList wrappedObjectPrimaryList = new InternalWrappedObjectList(-1);
    private InternalWrappedObjectList[] wrappedObjectSecondaryLists;


    /**
     * secondaryListCount fixes, for the life of the list, how many secondary lists exist and how
     * long each added item's secondaryIndex array is.
     */
    public MultiList(int secondaryListCount) {
        secondaryArrays = new MultiListItem[secondaryListCount][16];
        secondarySizes = new int[secondaryListCount];
        itemSecondaryLists = new InternalItemList[secondaryListCount];
        wrappedObjectSecondaryLists = new InternalWrappedObjectList[secondaryListCount];
        for (int i = 0; i < secondaryListCount; i++) {
            itemSecondaryLists[i] = new InternalItemList(i);
            wrappedObjectSecondaryLists[i] = new InternalWrappedObjectList(i);
        }
    }

    public int getPrimarySize() {
        return primarySize;
    }

    public int getSecondarySize(int secondaryIndex) {
        return secondarySizes[secondaryIndex];
    }

    public int getSecondaryListCount() {
        return secondarySizes.length;
    }


    public List<MultiListItem> getItemPrimaryList() {
        return itemPrimaryList;
    }


    public List<MultiListItem> getItemSecondaryList(int secondaryIndex) {
        return itemSecondaryLists[secondaryIndex];
    }


    public List<Object> getWrappedObjectPrimaryList() {
        return wrappedObjectPrimaryList;
    }


    public List<Object> getWrappedObjectSecondaryList(int secondaryIndex) {
        return wrappedObjectSecondaryLists[secondaryIndex];
    }

    /**
     * L'item doit avoir été créée avec en paramètre MultiList à null
     */
    public void add(MultiListItem multiListItem) {
        // An item already attached to a MultiList is rejected; items built with a null MultiList
        // start cleared.
        if (!multiListItem.isCleared()) {
            throw new IllegalArgumentException("multiListItem is not cleared");
        }
        // Must precede the index updates below, because setMultiList allocates the secondaryIndex
        // array they write into.
        multiListItem.setMultiList(this);
        // Doubling example: the 17th add finds 16 == length and copies the items into a 32-slot
        // array.
        if (primarySize == primaryArray.length) {
            MultiListItem[] newArray = new MultiListItem[primarySize * 2];
            System.arraycopy(primaryArray, 0, newArray, 0, primarySize);
            primaryArray = newArray;
        }
        multiListItem.setPrimaryIndex(primarySize);
        primaryArray[primarySize] = multiListItem;
        primarySize++;
        int mask = multiListItem.getMask();
        // Appending at the end of a secondary list keeps it in primary order, since the new item
        // is also last in the primary list; lists not selected get -1, which also clears that
        // list's mask bit through setSecondaryIndex.
        for (int i = 0; i < secondaryArrays.length; i++) {
            if (BitmaskUtils.booleanValueAt(mask, i)) {
                addInSecondaryList(multiListItem, i);
            } else {
                multiListItem.setSecondaryIndex(i, -1);
            }
        }
    }


    /**
     * Shifts every later primary item down one slot and decrements its stored index, removes the
     * item from the secondary lists its mask names, then clears it so it can be added again.
     */
    public void remove(MultiListItem multiListItem) {
        int primaryIndex = multiListItem.getPrimaryIndex();
        MultiListItem currentMultiListItem;
        int mask = multiListItem.getMask();
        // The shift overwrites the removed slot; the duplicated last slot is nulled at the end,
        // after primarySize is decremented.
        for (int i = primaryIndex + 1; i < primarySize; i++) {
            currentMultiListItem = primaryArray[i];
            primaryArray[i - 1] = currentMultiListItem;
            currentMultiListItem.decreasePrimaryIndex();
        }
        if (mask > 0) {
            for (int i = 0; i < secondaryArrays.length; i++) {
                if (BitmaskUtils.booleanValueAt(mask, i)) {
                    // false skips resetting the item's entry to -1 because clear() below replaces
                    // the whole secondaryIndex array; clear() must come after this loop, which
                    // still reads those entries.
                    removeInSecondaryList(multiListItem, i, false);
                }
            }
        }
        multiListItem.clear();
        primarySize--;
        primaryArray[primarySize] = null;
    }


    /**
     * Removes from the primary list and every secondary list each item currently in secondary list
     * secondaryIndex.
     */
    public void removeAllInSecondaryList(int secondaryIndex) {
        List<MultiListItem> sublist = itemSecondaryLists[secondaryIndex];
        int sublistSize = sublist.size();
        // The view is live and shrinks on each remove; walking from the end means removing index i
        // only shifts items after i, so lower indices stay valid. Example: with 3 members,
        // removing index 2, then 1, then 0 reaches each one.
        for (int i = sublistSize - 1; i >= 0; i--) {
            remove(sublist.get(i));
        }
    }


    /**
     * Déplace la multiListItem à une autre position de la liste primaire.
     */
    public boolean translate(MultiListItem multiListItem, int newPrimaryIndex) {
        // Only positions of existing items are accepted, so the target slot is occupied before the
        // move.
        if ((newPrimaryIndex < 0) || (newPrimaryIndex >= primarySize)) {
            throw new IndexOutOfBoundsException(String.valueOf(newPrimaryIndex));
        }
        int primaryIndex = multiListItem.getPrimaryIndex();
        if (primaryIndex == newPrimaryIndex) {
            return false;
        }
        // Secondary positions are computed first, while primaryArray is still in its old order,
        // because getNewSecondaryIndex reads it.
        int mask = multiListItem.getMask();
        if (mask > 0) {
            for (int i = 0; i < secondaryArrays.length; i++) {
                if (BitmaskUtils.booleanValueAt(mask, i)) {
                    int currentSecondaryIndex = multiListItem.getSecondaryIndex(i);
                    int newSecondaryIndex = this.getNewSecondaryIndex(i, primaryIndex, newPrimaryIndex);
                    if (newSecondaryIndex != currentSecondaryIndex) {
                        translateInSecondaryList(multiListItem, i, newSecondaryIndex);
                    }
                }
            }
        }
        // Moving forward shifts the items between the old and new slot back by one, moving
        // backward shifts them forward by one; the item then takes the freed target slot.
        if (primaryIndex < newPrimaryIndex) {
            MultiListItem currentMultiListItem;
            for (int i = primaryIndex; i < newPrimaryIndex; i++) {
                currentMultiListItem = primaryArray[i + 1];
                primaryArray[i] = currentMultiListItem;
                currentMultiListItem.decreasePrimaryIndex();
            }
        } else {
            MultiListItem currentMultiListItem;
            for (int i = primaryIndex; i > newPrimaryIndex; i--) {
                currentMultiListItem = primaryArray[i - 1];
                primaryArray[i] = currentMultiListItem;
                currentMultiListItem.increasePrimaryIndex();
            }
        }
        primaryArray[newPrimaryIndex] = multiListItem;
        multiListItem.setPrimaryIndex(newPrimaryIndex);
        return true;
    }


    /**
     * Désactive le multilistItem dans les listes secondaires spécifiées dans resetMask
     * et renseigne un tableau contenant le numéro retiré pour chaque liste secondaire
     */
    public int[] disable(MultiListItem multiListItem, int resetMask) {
        int[] result = new int[secondaryArrays.length];
        for (int i = 0; i < secondaryArrays.length; i++) {
            // Only lists selected in resetMask where the item is present are touched; each result
            // entry holds the position the item left, or -1 when nothing was removed there.
            if (BitmaskUtils.booleanValueAt(resetMask, i)) {
                int sindex = multiListItem.getSecondaryIndex(i);
                if (sindex != -1) {
                    removeInSecondaryList(multiListItem, i, true);
                    result[i] = sindex;
                } else {
                    result[i] = -1;
                }
            } else {
                result[i] = -1;
            }
        }
        return result;
    }


    /**
     * Active le multilistItem dans les listes secondaires spécifiées et renseigne
     * un tableau contenant le numéro ajouté pour chaque liste secondaire
     */
    public int[] enable(MultiListItem multiListItem, int setMask) {
        int[] result = new int[secondaryArrays.length];
        for (int i = 0; i < secondaryArrays.length; i++) {
            if (BitmaskUtils.booleanValueAt(setMask, i)) {
                // Items already present are left in place and reported as -1; otherwise the entry
                // receives the insertion position.
                if (multiListItem.getSecondaryIndex(i) == -1) {
                    enableInSecondaryList(multiListItem, i);
                    result[i] = multiListItem.getSecondaryIndex(i);
                } else {
                    result[i] = -1;
                }
            } else {
                result[i] = -1;
            }
        }
        return result;
    }

    /**
     * Moving forward, the item takes the secondary slot of the last member of that list within
     * primary range [primaryIndex, newPrimaryIndex]; moving backward, the slot of the first member
     * in that range. Example: with secondary indices A=0, B=-1, C=1, D=2 at primary 0..3, moving A
     * from 0 to 3 scans D first and returns 2. The moved item lies in the range, so a result is
     * found whenever it belongs to the list.
     */
    private int getNewSecondaryIndex(int secondaryIndex, int primaryIndex, int newPrimaryIndex) {
        int result;
        if (primaryIndex < newPrimaryIndex) {
            for (int i = newPrimaryIndex; i >= primaryIndex; i--) {
                result = primaryArray[i].getSecondaryIndex(secondaryIndex);
                if (result != -1) {
                    return result;

                }
            }
        } else {
            for (int i = newPrimaryIndex; i <= primaryIndex; i++) {
                result = primaryArray[i].getSecondaryIndex(secondaryIndex);
                if (result != -1) {
                    return result;

                }
            }
        }
        throw new IllegalStateException("should not occur");

    }



    /**
     * Shifts the items between the current slot and newPosition by one toward the vacated slot,
     * adjusting their stored indices, then places the item at newPosition.
     */
    private void translateInSecondaryList(MultiListItem multiListItem, int secondaryIndex, int newPosition) {
        MultiListItem[] array = secondaryArrays[secondaryIndex];
        MultiListItem currentMultiListItem;
        int index = multiListItem.getSecondaryIndex(secondaryIndex);
        if (index < newPosition) {
            for (int i = index; i < newPosition; i++) {
                currentMultiListItem = array[i + 1];
                array[i] = currentMultiListItem;
                currentMultiListItem.decreaseSecondaryIndex(secondaryIndex);
            }
        } else {
            for (int i = index; i > newPosition; i--) {
                currentMultiListItem = array[i - 1];
                array[i] = currentMultiListItem;
                currentMultiListItem.increaseSecondaryIndex(secondaryIndex);
            }
        }
        array[newPosition] = multiListItem;
        multiListItem.setSecondaryIndex(secondaryIndex, newPosition);
    }

    /**
     * Appends at the end of the list; a grown array must be stored back in secondaryArrays, since
     * only the local reference would hold it otherwise.
     */
    private void addInSecondaryList(MultiListItem multiListItem, int secondaryIndex) {
        MultiListItem[] array = secondaryArrays[secondaryIndex];
        int secondarySize = secondarySizes[secondaryIndex];
        if (secondarySize == array.length) {
            MultiListItem[] newArray = new MultiListItem[secondarySize * 2];
            System.arraycopy(array, 0, newArray, 0, secondarySize);
            array = newArray;
            secondaryArrays[secondaryIndex] = array;
        }
        array[secondarySize] = multiListItem;
        multiListItem.setSecondaryIndex(secondaryIndex, secondarySize);
        secondarySizes[secondaryIndex]++;
    }


    /**
     * mustUpdateMultiListItem true (from disable) resets the item's entry to -1 and clears its
     * mask bit; remove passes false because it clears the item afterwards.
     */
    private void removeInSecondaryList(MultiListItem multiListItem, int secondaryIndex, boolean mustUpdateMultiListItem) {
        int index = multiListItem.getSecondaryIndex(secondaryIndex);
        if (index == -1) {
            throw new IllegalStateException("should not occur");
        }
        MultiListItem[] array = secondaryArrays[secondaryIndex];
        int arraySize = secondarySizes[secondaryIndex];
        MultiListItem currentMultiListItem;
        for (int i = index + 1; i < arraySize; i++) {
            currentMultiListItem = array[i];
            array[i - 1] = currentMultiListItem;
            currentMultiListItem.decreaseSecondaryIndex(secondaryIndex);
        }
        if (mustUpdateMultiListItem) {
            multiListItem.setSecondaryIndex(secondaryIndex, -1);
        }
        secondarySizes[secondaryIndex]--;
        // arraySize still holds the size from before the decrement, so this nulls the slot the
        // shift left duplicated.
        array[arraySize - 1] = null;
    }


    /**
     * Inserts the item at the position that keeps the secondary list in primary order.
     */
    private void enableInSecondaryList(MultiListItem multiListItem, int secondaryIndex) {
        MultiListItem[] array = secondaryArrays[secondaryIndex];
        int secondarySize = secondarySizes[secondaryIndex];
        int currentPrimaryIndex = multiListItem.getPrimaryIndex();
        int newSecondaryIndex = 0;
        // The position is the count of members with a smaller primary index; the scan stops at the
        // first larger one because the list is sorted by primary index. Example: members at
        // primary 1, 4, 7 and an item at primary 5 give position 2, and the member at 7 moves to
        // slot 3.
        for (int i = 0; i < secondarySize; i++) {
            if ((array[i].getPrimaryIndex()) < (currentPrimaryIndex)) {
                newSecondaryIndex++;
            } else {
                break;
            }
        }
        // Growth happens before the shift, so the shift can write into slot secondarySize.
        if (secondarySize == array.length) {
            MultiListItem[] newArray = new MultiListItem[secondarySize * 2];
            System.arraycopy(array, 0, newArray, 0, secondarySize);
            array = newArray;
            secondaryArrays[secondaryIndex] = array;
        }
        // Copying from the end backward moves each item before its slot is overwritten.
        if (newSecondaryIndex < secondarySize) {
            MultiListItem previousMultiListItem;
            for (int j = secondarySize; j > newSecondaryIndex; j--) {
                previousMultiListItem = array[j - 1];
                array[j] = previousMultiListItem;
                previousMultiListItem.increaseSecondaryIndex(secondaryIndex);
            }
        }
        array[newSecondaryIndex] = multiListItem;
        multiListItem.setSecondaryIndex(secondaryIndex, newSecondaryIndex);
        secondarySizes[secondaryIndex]++;
    }


    /**
     * listIndex -1 selects the primary list, any other value the secondary list of that number;
     * bounds are checked against the current size, not the array length, so unused slots never
     * show.
     */
    private class InternalItemList extends AbstractList<MultiListItem> implements RandomAccess {

        private int listIndex;

        InternalItemList(int listIndex) {
            this.listIndex = listIndex;
        }

        @Override
        public int size() {
            if (listIndex == -1) {
                return MultiList.this.primarySize;
            } else {
                return MultiList.this.secondarySizes[listIndex];
            }
        }

        public MultiListItem get(int index) {
            if (index < 0) {
                throw new IndexOutOfBoundsException("index < 0");
            }
            if (listIndex == -1) {
                if (index >= MultiList.this.primarySize) {
                    throw new IndexOutOfBoundsException("index >= size()");
                }
                return MultiList.this.primaryArray[index];
            } else {
                if (index >= MultiList.this.secondarySizes[listIndex]) {
                    throw new IndexOutOfBoundsException("index >= size()");
                }
                return MultiList.this.secondaryArrays[listIndex][index];
            }
        }

    }


    /**
     * Same lookup as InternalItemList, but each get returns the item's getWrappedObject value.
     */
    private class InternalWrappedObjectList extends AbstractList<Object> implements RandomAccess {

        private int listIndex;

        InternalWrappedObjectList(int listIndex) {
            this.listIndex = listIndex;
        }

        @Override
        public int size() {
            if (listIndex == -1) {
                return MultiList.this.primarySize;
            } else {
                return MultiList.this.secondarySizes[listIndex];
            }
        }

        public Object get(int index) {
            if (index < 0) {
                throw new IndexOutOfBoundsException("index < 0");
            }
            if (listIndex == -1) {
                if (index >= MultiList.this.primarySize) {
                    throw new IndexOutOfBoundsException("index >= size()");
                }
                return MultiList.this.primaryArray[index].getWrappedObject();
            } else {
                if (index >= MultiList.this.secondarySizes[listIndex]) {
                    throw new IndexOutOfBoundsException("index >= size()");
                }
                return MultiList.this.secondaryArrays[listIndex][index].getWrappedObject();
            }
        }

    }


}
