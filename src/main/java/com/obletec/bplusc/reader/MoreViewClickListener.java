/*
 * Forwards a tapped MoreView button to the host's selection callback, when one is set, using the
 * ReaderMenuItem stored in the view's tag.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class MoreViewClickListener implements View.OnClickListener {
    final MoreView host;

    MoreViewClickListener(MoreView moreView) {
        this.host = moreView;
    }

    @Override
    public final void onClick(View view) {
        if (this.host.callback != null) {
            this.host.callback.onItemSelected((ReaderMenuItem) view.getTag());
        }
    }
}
