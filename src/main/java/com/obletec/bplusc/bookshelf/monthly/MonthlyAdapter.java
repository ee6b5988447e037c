/*
 * Feeds the monthly popup's ListView straight from the MonthlyCache singleton. In cover mode each
 * row holds up to three books, and in list mode each row holds one. getView wraps each MonthlyItem
 * in a ShelfBook inside a ScanConfig and binds it to a row layout. Taps go to a
 * MonthlyClickListener that this adapter creates and shares across all rows.
 */
package com.obletec.bplusc.bookshelf.monthly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.BookItemListModeLayout;
import com.obletec.bplusc.bookshelf.BookListItemLayout;
import com.obletec.bplusc.bookshelf.ItemSelectionCallback;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.preferences.AppPreferences;

import java.util.List;

public final class MonthlyAdapter extends BaseAdapter
{
    Context context;
    /**
     * Bounds the column loop in getView, while getCount and the row-to-item mapping use the
     * literal 3, so all three must change together.
     */
    private final int COLUMN_COUNT = 3;
    ItemSelectionCallback listener;

    public MonthlyAdapter(Context context)
    {
        listener = new MonthlyClickListener(this);
        this.context = context;
    }

    @Override
    public final int getCount()
    {
        // For 7 cached books, cover mode gives 7 / 3 = 2 full rows plus 1 for the remainder, so 3
        // rows, while 6 books give exactly 2.
        int count = MonthlyCacheHolder.INSTANCE.getCount();
        // Cover mode packs three books into each row
        if (AppPreferences.isCoverMode())
            return count / 3 + (0 == (count % 3) ? 0 : 1);
        else
            return count;
    }

    @Override
    public final Object getItem(int position)
    {
        // Rows read their data directly from the cache by position, so no item object or stable id
        // is exposed.
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MonthlyViewHolder holder;
        // The layout class is picked from the mode when a row view is first created, and recycled
        // views bring their holder back through the tag.
        if (convertView == null)
        {
            holder = new MonthlyViewHolder(this);
            View view;
            if (AppPreferences.isCoverMode())
                view = new BookListItemLayout(context, listener);
            else
                view = new BookItemListModeLayout(context, listener);
            holder.view = view;
            convertView = view;
            convertView.setTag(holder);
        }
        else
        {
            holder = (MonthlyViewHolder) convertView.getTag();
        }
        // The list is null until the cache file has been loaded once, and in that case the row is
        // returned unbound.
        List list = MonthlyCacheHolder.INSTANCE.getItems();
        if (list != null)
        {
            if (AppPreferences.isCoverMode())
            {
                // Row p covers items 3p, 3p+1 and 3p+2. For example, with 7 items, row 2 starts at
                // 6, binds item 6 to column 0, then finds 7 out of range and hides columns from 1
                // on.
                int tmpPosition = position * 3;
                for (int i = 0; i < COLUMN_COUNT;)
                {
                    int nextPosition = tmpPosition + 1;
                    if(tmpPosition<list.size())
                    {
                        MonthlyItem monthlyItem = (MonthlyItem) list.get(tmpPosition);
                        // A null entry is skipped for binding, but the column index still
                        // advances.
                        if (monthlyItem != null)
                        {
                            // The fields are repacked as follows: cover goes into title, name into
                            // bookId2, bookName into lastReadTime2, and url into key, which is the
                            // value MonthlyClickListener opens.
                            ShelfBook shelfBook = new ShelfBook();
                            shelfBook.title = monthlyItem.cover;
                            shelfBook.bookId2 = monthlyItem.name;
                            shelfBook.lastReadTime2 = monthlyItem.bookName;
                            shelfBook.key=monthlyItem.url;
                            ShelfItem item = new ScanConfig();
                            item.type = 4;
                            ((ScanConfig) item).scanConfig = shelfBook;
                            ((BookListItemLayout) holder.view).bindItem(item, i, false);
                        }
                        i++;
                        tmpPosition = nextPosition;
                        continue;
                    }
                    else
                    {
                        // Not enough books left to fill the row
                        ((BookListItemLayout) holder.view).hideItemsFrom(i);
                        break;
                    }
                }
            } else
            {
                // In list mode the row position indexes the cached list directly, matching the
                // unscaled count from getCount.
                MonthlyItem monthlyItem = (MonthlyItem) list.get(position);
                if (monthlyItem != null)
                {
                    ShelfBook shelfBook = new ShelfBook();
                    shelfBook.title = monthlyItem.cover;
                    shelfBook.bookId2 = monthlyItem.name;
                    shelfBook.lastReadTime2 = monthlyItem.bookName;
                    shelfBook.key=monthlyItem.url;
                    ShelfItem item = new ScanConfig();
                    item.type = 4;
                    ((ScanConfig) item).scanConfig = shelfBook;
                    ((BookItemListModeLayout) holder.view).bind(item, false);
                }
            }

        }
        return convertView;
    }
}
