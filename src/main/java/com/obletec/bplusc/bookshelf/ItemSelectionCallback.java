package com.obletec.bplusc.bookshelf;

/**
 * Receives the clicks of shelf items: a click reports the item and the screen position of its
 * cover, a long press asks whether the item takes it.
 */
public interface ItemSelectionCallback {

    /**
     * location holds the screen x, then y, of the clicked cover.
     */
    void onItemsChecked(ShelfItem item, int[] location);

    /**
     * Return true to take the long press.
     */
    boolean isItemChecked(ShelfItem item);
}
