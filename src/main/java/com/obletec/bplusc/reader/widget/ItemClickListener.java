/*
 * Handles a theme item click: the clicked view's tag must be a ReaderMenuItem, which marks that
 * theme checked on the owner; any other tag type throws ClassCastException.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class ItemClickListener implements View.OnClickListener {

    final AbsScrollableIndicatorBar owner;

    ItemClickListener(AbsScrollableIndicatorBar abstractScrollableIndicatorBarHost) {
        owner = abstractScrollableIndicatorBarHost;
    }

    @Override
    public final void onClick(View v) {
        owner.setThemeChecked((ReaderMenuItem) v.getTag());

        if (owner.callback != null) {
            EmptyMarker callback = owner.callback;
            v.getTag();
        }
    }
}
