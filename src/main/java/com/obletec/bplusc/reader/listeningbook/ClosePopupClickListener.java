/*
 * Click handler that first calls the activity's onPreChapterClick and then dismisses the dialog's
 * readAgainDialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

final class ClosePopupClickListener implements android.view.View.OnClickListener {
    private final ListeningBookActivity activity;
    final ListeningBookAlertDialog dialog;

    ClosePopupClickListener(ListeningBookAlertDialog listeningBookAlertDialog,
            ListeningBookActivity lisenctivity) {
        dialog = listeningBookAlertDialog;
        activity = lisenctivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onPreChapterClick();
        dialog.readAgainDialog.dismiss();
    }
}
