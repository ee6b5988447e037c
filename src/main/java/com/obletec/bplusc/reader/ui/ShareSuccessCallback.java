package com.obletec.bplusc.reader.ui;

/**
 * When the share-success dialog goes away, its host screen closes with it.
 */
final class ShareSuccessCallback implements ActionCallback {
    final ShareSuccessDialog activity;

    ShareSuccessCallback(ShareSuccessDialog activity) {
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        // onDone closes the whole share-success screen, not just its dialog.
        activity.finish();
    }
}
