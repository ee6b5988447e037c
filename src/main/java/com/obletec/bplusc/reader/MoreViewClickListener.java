package com.obletec.bplusc.reader;

import android.view.View;

final class MoreViewClickListener implements View.OnClickListener {
    final MoreView host;

    MoreViewClickListener(MoreView host2) {
        this.host = host2;
    }

    @Override
    public final void onClick(View view) {
        // Each button's tag must be a ReaderMenuItem; with no callback, taps are ignored.
        if (this.host.callback != null) {
            this.host.callback.onItemSelected((ReaderMenuItem) view.getTag());
        }
    }
}
