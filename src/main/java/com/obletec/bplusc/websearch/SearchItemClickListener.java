/*
 * Item-click handler for the result title's tips list. It starts the load timer, takes the tapped
 * tip as the keyword when the position is inside tips, and then searches.
 */
package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.util.StatisticsHelper;

final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
    final WebSearchResultTitle resultTitle;
    
    SearchItemClickListener(final WebSearchResultTitle webSearchResultTitle) {
        super();
        this.resultTitle = webSearchResultTitle;
    }
    
    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        StatisticsHelper.startTimer("time_searchResult_load");
        if (position < this.resultTitle.tips.size()) {
            this.resultTitle.keyword = (String)this.resultTitle.tips.get(position);
        }
        // The search runs even when the position is past the end of tips; in that case it reuses
        // whatever keyword was already stored.
        this.resultTitle.search(this.resultTitle.keyword);
    }
}
