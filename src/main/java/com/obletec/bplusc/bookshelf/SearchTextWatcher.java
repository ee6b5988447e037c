/*
 * Text watcher that turns each edit of the search field into a new local search. Emptying the
 * field hides the results, shows the voice button and clears the keyword. Any other text restores
 * the default layout if refreshData had switched to the scrolling one, stores the keyword, reruns
 * refreshData and swaps the voice button for the clean button.
 */
package com.obletec.bplusc.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

final class SearchTextWatcher  implements TextWatcher {
    final LocalSearchBarPopup popup;

    SearchTextWatcher(LocalSearchBarPopup popup) {
        this.popup = popup;
    }
    @Override
    public final void afterTextChanged(Editable editable) {
        // Only afterTextChanged acts, reading the whole field once per edit.
        if (StringUtils.isEmpty(popup.searchText.getText().toString())) {
            popup.localSearchLayout.setVisibility(View.GONE);
            popup.voiceButton.setVisibility(View.VISIBLE);
            popup.cleanButton.setVisibility(View.GONE);
            popup.keyword = "";
        } else {
            // Undoes the layout refreshData set for overflowing results: the content wraps with a
            // top margin and the bookstore button sits centred below it. refreshData may set it
            // again just after.
            if (popup.needsLayoutAdjust) {
                RelativeLayout.LayoutParams searchContentLayoutParams = new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                searchContentLayoutParams.topMargin = (int)popup.context.getResources()
                        .getDimension(R.dimen.search_result_margin_top);
                popup.searchContentLayout.setLayoutParams(searchContentLayoutParams);
                RelativeLayout.LayoutParams LayoutParams = new
                        RelativeLayout.LayoutParams((int)(popup.context.getResources()
                        .getDimension(R.dimen.goto_bookstore_button_width_new)),
                        (int)(popup.context.getResources().getDimension(
                        R.dimen.goto_bookstore_button_height)));
                LayoutParams.addRule(RelativeLayout.BELOW, R.id.search_content_layout);
                LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                LayoutParams.topMargin = (int)(popup.context.getResources().getDimension(
                        R.dimen.goto_bookstore_button_margin_top));
                popup.gotoBookstoreButton.setLayoutParams(LayoutParams);
                popup.needsLayoutAdjust = false;
            }
            popup.localSearchLayout.setVisibility(View.VISIBLE);
            // The keyword must be stored before refreshData runs, because refreshData filters by
            // it.
            popup.keyword = popup.searchText.getText().toString();
            popup.refreshData();
            popup.voiceButton.setVisibility(View.GONE);
            popup.cleanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
