/*
 * Click listener tied to an XListView whose onClick does nothing, so clicks on its view take no
 * action.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;

final class NoOpClickListener
        implements View.OnClickListener {
    final XListView listView;

    NoOpClickListener(XListView list) {
        listView = list;
    }

    @Override
    public final void onClick(View v) {
    }
}
