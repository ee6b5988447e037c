/*
 * Passes the clicked timer option's tagged ReaderMenuItem to the timer view's listener, then marks
 * that option as selected in the view.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class TtsTimerClickListener implements View.OnClickListener {
    final TTSTimerView owner;

    TtsTimerClickListener(TTSTimerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.onSelected((ReaderMenuItem)view.getTag());
        owner.selectView((View) view);
    }
}
