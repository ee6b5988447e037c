/*
 * Click listener that closes the search popup through its onDismissed, which clears the popup's
 * fields before dismissing it.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final LocalSearchBarPopup popup;

    BackClickListener(LocalSearchBarPopup popup) {
        this.popup = popup;
    }
    @Override
    public final void onClick(View v) {
        popup.onDismissed();
    }
}
