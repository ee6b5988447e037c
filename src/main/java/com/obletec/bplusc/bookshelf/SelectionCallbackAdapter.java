/*
 * Adapter that routes item-selection callbacks to the popup's arranger. A check event calls
 * checkItem with the constant 2 and ignores checkCount, and a query returns the arranger's checked
 * state.
 */
package com.obletec.bplusc.bookshelf;

final class SelectionCallbackAdapter implements ItemSelectionCallback
{

    SelectionCallbackAdapter(LocalFolderPopupWindow owner)
    {
        this.owner = owner;
    }
	
    @Override
    public final void onItemsChecked(final ShelfItem item, final int[] checkCount)
    {
        owner.arranger.checkItem(item, 2);
    }

    @Override
    public final boolean isItemChecked(final ShelfItem item)
    {
        return owner.arranger.isItemChecked(item);
    }
    
    private final LocalFolderPopupWindow owner;
    
}
