/*
 * Sends the mini player's next action to the audiobook when playType is 1, and to the radio
 * service for any other type.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.fm.RadioControl;
import com.obletec.bplusc.reader.fm.RadioFMService;

/**
 * The mini player's next button: the next chapter, or the radio's next programme.
 */
final class NextClickListener implements View.OnClickListener {
    final MiniPlayerView view;

    NextClickListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.playType == 1) {
            MiniPlayerView.turnNextChapter(view);
        } else {
            Intent intent = new Intent(view.context, RadioFMService.class);
            // The radio service reads the command as the ordinal of RadioControl.next in the
            // radioTag extra.
            intent.putExtra("radioTag", RadioControl.next.ordinal());
            view.context.startService(intent);
        }
    }
}
