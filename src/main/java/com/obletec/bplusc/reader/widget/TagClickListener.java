/*
 * Forwards a click to the owner's scrollListener as onReaderChanged, with the clicked view's tag
 * cast to ReaderMenuItem; nothing happens while scrollListener is null.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class TagClickListener implements View.OnClickListener {

    final AbsScrollableIndicatorBar owner;

    TagClickListener(AbsScrollableIndicatorBar abstractScrollableIndicatorBarHost) {
        owner = abstractScrollableIndicatorBarHost;
    }

    @Override
    public final void onClick(View v) {
        if (owner.scrollListener != null) {
            owner.scrollListener.onReaderChanged((ReaderMenuItem) v.getTag());
        }
    }
}
