/*
 * Key handler for the search field. On Enter it reads the field's text into the title's keyword,
 * then either searches or, for empty text, shows a short no-text toast.
 */
package com.obletec.bplusc.websearch;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

final class SearchKeyListener implements View.OnKeyListener
{
    final WebSearchResultTitle resultTitle;
    
    SearchKeyListener(final WebSearchResultTitle webSearchResultTitle) {
        super();
        this.resultTitle = webSearchResultTitle;
    }
    
    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        // Only the key-down half of Enter triggers, so one press triggers one search and the
        // key-up is ignored.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            this.resultTitle.keyword = this.resultTitle.searchEdit.getText().toString();
            // The keyword is stored before this check, so an empty entry still overwrites the
            // previous keyword.
            if (!StringUtils.isEmpty(this.resultTitle.keyword)) {
                this.resultTitle.search(this.resultTitle.keyword);
            }
            else {
                Toast.makeText(this.resultTitle.context, R.string.no_search_text, Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false for every key, Enter included, lets the field and other listeners handle
        // the key as well.
        return false;
    }
}
