/*
 * Finishes the ShareSuccessDialog passed in at construction whenever the view this listener is
 * attached to is clicked.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * The dialog's button closes the share-success screen.
 */
final class ShareSuccessCloseListener implements View.OnClickListener {
    final ShareSuccessDialog activity;

    ShareSuccessCloseListener(ShareSuccessDialog activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
