/*
 * Feeds a list view with shelf entries, keeping only those whose wrapped book has a non-null
 * bookId2; the constructor and setItems apply the same filter. Each row is a
 * BookItemListModeLayout that is reused through a view holder stored as the row's tag, and getView
 * binds the entry at the requested position to that layout.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obletec.bplusc.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public final class BookItemListAdapter extends BaseAdapter
{
    private List items;

    private Context context;

    public BookItemListAdapter(Context context, List list)
    {
        this.context = context;
        // The adapter fills a list of its own, so later changes to the caller's list don't show
        // until setItems is called again.
        this.items = new ArrayList();
        for(Object item : list)
        {
            // Every element must be a ScanConfig or the cast throws ClassCastException; bookId2 is
            // then read from its scanConfig book.
            ScanConfig config = (ScanConfig)item;
            if(config.scanConfig.bookId2 != null)
            {
                this.items.add(item);
            }
        }

        AppPreferences.init(this.context);
    }

    public int getCount()
    {
        return this.items.size();
    }

    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the row id, so ids don't stay with an entry across setItems
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookItemListViewHolder holder;

        // A recycled row already carries its holder as its tag; only a new row creates the layout
        // and holder.
        if(convertView == null)
        {
            holder = new BookItemListViewHolder(this);

            convertView = new BookItemListModeLayout(this.context);

            holder.itemLayout = (BookItemListModeLayout)convertView;

            convertView.setTag(holder);
        }
        else
        {
            holder = (BookItemListViewHolder)convertView.getTag();
        }

        ShelfItem shelfItem = (ShelfItem)this.items.get(position);

        holder.itemLayout.bind(shelfItem, false);

        return convertView;
    }

    public void setItems(List list)
    {
        // The existing list is cleared in place and the caller's list is only read. No
        // notifyDataSetChanged is issued here, so the caller must trigger a redraw.
        if(this.items != null)
        {
            this.items.clear();
        }
        else
        {
            this.items = new ArrayList();
        }
        for(Object item : list)
        {
            ScanConfig config = (ScanConfig)item;
            if(config.scanConfig.bookId2 != null)
            {
                this.items.add(item);
            }
        }
    }
}
