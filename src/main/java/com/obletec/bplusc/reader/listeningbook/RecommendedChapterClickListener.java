package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The recommended next chapter in the end-of-chapter dialog: closes the dialog and plays it.
 */
final class RecommendedChapterClickListener implements View.OnClickListener {
    private final ListeningBookActivity activity;
    final ListeningBookAlertDialog dialog;

    RecommendedChapterClickListener(ListeningBookAlertDialog listeningBookAlertDialog, ListeningBookActivity activity) {
        this.dialog = listeningBookAlertDialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is closed before the next chapter plays, so it does not stay over the player.
        dialog.readAgainDialog.dismiss();
        activity.playNextChapter();
    }
}
