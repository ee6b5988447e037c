package com.obletec.bplusc.websearch;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

/**
 * Runs a search when Enter is pressed in the search field.
 */
final class SearchKeyListener implements View.OnKeyListener
{
    final WebSearchResultTitle resultTitle;
    
    SearchKeyListener(final WebSearchResultTitle webSearchResultTitle) {
        super();
        this.resultTitle = webSearchResultTitle;
    }
    
    @Override
    public final boolean onKey(final View view, final int n, final KeyEvent keyEvent) {
        // Key code 66 is Enter and action 0 is ACTION_DOWN, so one press triggers one search and
        // the key-up is ignored.
        if (n == 66 && keyEvent.getAction() == 0) {
            // The keyword is stored even when it is empty.
            this.resultTitle.keyword = this.resultTitle.searchEdit.getText().toString();
            if (!StringUtils.isEmpty(this.resultTitle.keyword)) {
                this.resultTitle.search(this.resultTitle.keyword);
            }
            else {
                Toast.makeText(this.resultTitle.context, R.string.no_search_text, 0).show();
            }
        }
        // Returns false so the field still receives the key.
        return false;
    }
}
