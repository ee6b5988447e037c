/*
 * Click handler for PresentBook that hides its search result panel when it is visible and
 * otherwise does nothing, leaving the activity open.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class HideTipClickListener implements View.OnClickListener {

    final PresentBook book;

    HideTipClickListener(PresentBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        // 隐藏提示
        if (book.searchResultLayout.getVisibility() == View.VISIBLE) {
            book.searchResultLayout.setVisibility(View.GONE);
        }
    }
}
