/*
 * Click listener that empties the search popup's text field and resets its stored keyword to an
 * empty string.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class CleanClickListener implements View.OnClickListener {
    final LocalSearchBarPopup popup;

    CleanClickListener(LocalSearchBarPopup popup) {
        this.popup = popup;
    }
    @Override
    public final void onClick(View v) {
        popup.searchText.setText("");
        popup.keyword = "";
    }
}
