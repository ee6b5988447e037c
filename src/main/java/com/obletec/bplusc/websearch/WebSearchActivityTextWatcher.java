/*
 * After each edit, switches the activity between its empty-input and typed-input layouts and swaps
 * the action icon between the scan and search images. It then hides online suggestions when there
 * is no network connection and calls refreshSearchState. Only afterTextChanged does any work.
 */
package com.obletec.bplusc.websearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.StringUtils;

final class WebSearchActivityTextWatcher implements TextWatcher
{
    final WebSearchActivity activity;
    
    WebSearchActivityTextWatcher(final WebSearchActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void afterTextChanged(final Editable editable) {
        // This reads the field directly rather than the editable. Clearing the field resets
        // keyword to an empty string, while typed text is not copied into keyword here.
        if (StringUtils.isEmpty(this.activity.searchEdit.getText().toString())) {
            this.activity.emptyTextLayout.setVisibility(View.VISIBLE);
            this.activity.inputTextLayout.setVisibility(View.GONE);
            this.activity.actionIcon.setImageResource(R.drawable.qr_code_scan_scanning);
            this.activity.keyword = "";
        }
        else {
            this.activity.emptyTextLayout.setVisibility(View.GONE);
            this.activity.inputTextLayout.setVisibility(View.VISIBLE);
            this.activity.onlineSuggestView.setVisibility(View.VISIBLE);
            this.activity.actionIcon.setImageResource(R.drawable.title_bar_search);
        }
        // The network check runs after the branch, so it overrides the VISIBLE set for typed text.
        // With empty text, the suggestion view otherwise keeps its previous visibility.
        if (!NetState.getInstance().isConnected()) {
            this.activity.onlineSuggestView.setVisibility(View.GONE);
        }
        // refreshSearchState runs on every change, empty or not, after the layouts have been
        // updated.
        WebSearchActivity.refreshSearchState(this.activity);
    }
    
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }
    
    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }
}
