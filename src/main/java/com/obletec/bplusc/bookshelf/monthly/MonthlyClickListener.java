/*
 * Opens a tapped monthly book's url, read from the ShelfBook key, in CommonWebPage with the
 * bookstore title icon, then records a click event.
 */
package com.obletec.bplusc.bookshelf.monthly;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.ItemSelectionCallback;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.web.CommonWebPage;

final class MonthlyClickListener implements ItemSelectionCallback
{
    final MonthlyAdapter adapter;

    MonthlyClickListener(MonthlyAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final boolean isItemChecked(ShelfItem item)
    {
        // No monthly cell ever reports itself as checked.
        return false;
    }

    @Override
    public final void onItemsChecked(ShelfItem item, int[] ids)
    {
        // The cast relies on MonthlyAdapter always binding ScanConfig items.
        String key = ((ScanConfig) item).scanConfig.key;
        Intent intent = new Intent(adapter.context, CommonWebPage.class);
        intent.putExtra("URL", key);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        adapter.context.startActivity(intent);
        StatisticsHelper.onEvent(adapter.context, "bookshelf_clickMyMonthly");
    }
}
