package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * The title's back button acts as the back key: search results close first, then typed input
 * asks before leaving, else the screen closes.
 */
final class BackClickListener implements View.OnClickListener {
    final PresentBook book;

    BackClickListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        // An open result list closes on its own without the exit prompt, even when there is input.
        if (book.searchResultLayout.getVisibility() == View.VISIBLE) {
            book.searchResultLayout.setVisibility(View.GONE);
        } else if (book.hasInput()) {
            book.showExitDialog();
        } else {
            book.finish();
        }
    }
}
