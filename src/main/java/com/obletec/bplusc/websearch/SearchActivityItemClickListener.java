/*
 * Item-click handler for the activity's tip list. It starts the result-load timer, stores the
 * tapped tip as the activity's keyword, and searches for it.
 */
package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.util.StatisticsHelper;

final class SearchActivityItemClickListener implements AdapterView.OnItemClickListener
{
    final WebSearchActivity activity;
    
    SearchActivityItemClickListener(final WebSearchActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        StatisticsHelper.startTimer("time_searchResult_load");
        // A position past the end of tipList still starts the timer but runs no search.
        if (position < this.activity.tipList.size()) {
            this.activity.keyword = (String)this.activity.tipList.get(position);
            this.activity.search(this.activity.keyword);
        }
    }
}
