/*
 * Row tag that lets getView reuse a recycled row's layout.
 */
package com.obletec.bplusc.bookshelf;

final class BookItemListViewHolder 
{
    BookItemListModeLayout itemLayout;
    final BookItemListAdapter adapter;
    
    BookItemListViewHolder(BookItemListAdapter adapter)
    {
        this.adapter = adapter;
    }
    
}
