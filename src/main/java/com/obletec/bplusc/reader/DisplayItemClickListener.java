package com.obletec.bplusc.reader;

import android.view.View;

/** A tap on a page-mode button hands the button's item to the display panel's callback. */
final class DisplayItemClickListener implements View.OnClickListener {
    final DisplayView host;

    DisplayItemClickListener(DisplayView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (host.callback != null) {
            // The button's tag must hold a ReaderMenuItem. With no callback set, the tap is
            // dropped.
            host.callback.onItemSelected((ReaderMenuItem) view.getTag());
        }
    }
}
