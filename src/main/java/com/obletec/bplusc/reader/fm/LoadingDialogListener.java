package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.view.Cancellable;

/**
 * Cancelling the radio's loading dialog leaves the radio screen.
 */
final class LoadingDialogListener implements Cancellable {
    final RadioFMActivity activity;

    LoadingDialogListener(RadioFMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        // The whole radio activity closes, not just the dialog.
        activity.finish();
    }
}
