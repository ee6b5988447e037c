package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * "Listen again" in the end-of-chapter dialog: closes the dialog and plays the chapter from the
 * start.
 */
final class ListenAgainClickListener implements View.OnClickListener {
    private final ListeningBookActivity activity;
    final ListeningBookAlertDialog dialog;

    ListenAgainClickListener(ListeningBookAlertDialog listeningBookAlertDialog, ListeningBookActivity activity) {
        this.dialog = listeningBookAlertDialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes first. onRestartPlay does nothing when there is no current chapter,
        // and otherwise plays from position 0.
        dialog.readAgainDialog.dismiss();
        activity.onRestartPlay();
    }
}
