/*
 * Put in each row view's tag by MonthlyAdapter, so getView can get the row layout back from a
 * recycled view for binding.
 */
package com.obletec.bplusc.bookshelf.monthly;

import android.view.View;

final class MonthlyViewHolder
{
    View view;
    final MonthlyAdapter adapter;

    MonthlyViewHolder(MonthlyAdapter adapter)
    {
        this.adapter = adapter;
    }
}
