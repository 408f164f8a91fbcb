/*
 * Holds one element of a MultiList: its primary position, one position per secondary list (-1 when
 * absent), a mask of the secondary lists it belongs to, and the owning list, all kept current by
 * the package-private mutators MultiList calls as it shifts its arrays. A null owner marks the
 * item as cleared and allowed to be added to a list.
 */
package net.ixsavex.util.collections.multilist;

import net.ixsavex.util.primitives.BitmaskUtils;

/**
 * Item d'une MultiList.
 *
 */
public abstract class MultiListItem {

    private int primaryIndex = -1;
    private int[] secondaryIndex;
    private int mask = 0;
    private MultiList multiList = null;


    /**
     * mask is stored before add because add reads it to choose the secondary lists.
     */
    public MultiListItem(MultiList multiList, int mask) {
        this.mask = mask;
        if (multiList != null) {
            multiList.add(this);
        } else {
            clear();
        }
    }


    public final int getPrimaryIndex() {
        return this.primaryIndex;
    }

    /**
     * Returns a copy, so callers cannot change the stored positions.
     */
    public final int[] getSecondaryIndex() {
        int[] result = new int[secondaryIndex.length];
        System.arraycopy(secondaryIndex, 0, result, 0, secondaryIndex.length);
        return result;
    }

    public final int getMask() {
        return mask;
    }

    public final int getSecondaryListCount() {
        return secondaryIndex.length;
    }


    public final int getSecondaryIndex(int i) {
        return secondaryIndex[i];
    }


    public final boolean isCleared() {
        return (multiList == null);
    }


    public final MultiList getMultiList() {
        return multiList;
    }

    public abstract Object getWrappedObject();

    /**
     * The empty array makes a cleared item report zero secondary lists; mask is kept, so a later
     * add reuses it.
     */
    void clear() {
        primaryIndex = -1;
        secondaryIndex = new int[0];
        multiList = null;
    }


    void setMultiList(MultiList multiList) {
        // Entries start at 0 and MultiList.add overwrites each one with a position or -1.
        this.secondaryIndex = new int[multiList.getSecondaryListCount()];
        this.multiList = multiList;
    }


    /**
     * Refuses to shift an entry for a list the item is not in.
     */
    void increaseSecondaryIndex(int i) {
        if (secondaryIndex[i] == -1) {
            throw new RuntimeException("decrease");
        }
        secondaryIndex[i] += 1;
    }


    void decreaseSecondaryIndex(int i) {
        if (secondaryIndex[i] == -1) {
            throw new RuntimeException("decrease");
        }
        secondaryIndex[i] -= 1;

    }


    void decreasePrimaryIndex() {
        this.primaryIndex -= 1;
    }


    void increasePrimaryIndex() {
        this.primaryIndex += 1;
    }


    /**
     * Keeps mask in step with membership: -1 clears the bit BitmaskUtils.getBitValue gives for
     * that list, any other value sets it.
     */
    void setSecondaryIndex(int secondaryIndex, int value) {
        if (value == -1) {
            this.mask = (this.mask) & (~(BitmaskUtils.getBitValue(secondaryIndex)));
        } else {
            this.mask = (this.mask) | (BitmaskUtils.getBitValue(secondaryIndex));
        }
        this.secondaryIndex[secondaryIndex] = value;
    }


    void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

}
