/*
 * Handles the end dialog's read-again button: records a tracking event, moves the comic view to
 * the first page, stops auto-play when its setting is shown, then dismisses endDialog.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

final class ReplayDialogClickListener implements View.OnClickListener {
    final ComicReader reader;

    ReplayDialogClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        reader.startTrackOnEvent("comi_endDia_reaAgai", "");
        if (reader.comicView != null) {
            reader.comicView.jumpToPage(0);
        }
        if (reader.displayView != null && reader.displayView.isAutoPlaySettingShown()) {
            reader.stopAutoPlay();
        }
        reader.endDialog.dismiss();
    }
}
