/*
 * Hides the search field's cursor and soft keyboard whenever the list's scroll state changes,
 * using the owning activity's search field for the window token.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class SearchListScrollListener implements AbsListView.OnScrollListener {

    SearchListScrollListener(WebSearchActivity val) {
        activity = val;
    }

    /**
     * Scroll positions are not needed; only the state change acts.
     */
    @Override
    public final void onScroll(AbsListView view,
                               int firstVisibleItem,
                               int visibleItemCount,
                               int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on every state change, including the return to idle, so cursor and keyboard stay
        // hidden after any scroll; HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        activity.searchEdit.setCursorVisible(false);
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    final WebSearchActivity activity;
}
