/*
 * Forwards a click on a mode option to the select view's listener, passing the ReaderMenuItem
 * stored as the clicked view's tag. Nothing is forwarded while no listener is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class TtsModeClickListener implements View.OnClickListener {
    final TTSModeSelectView owner;

    TtsModeClickListener(TTSModeSelectView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onSelected((ReaderMenuItem) view.getTag());
        }
    }
}
