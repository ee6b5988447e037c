/*
 * Cancel callback that finishes the given picture activity when cancel() is called; the activity
 * sets it on its loading dialog.
 */
package com.obletec.bplusc.reader.paper.pic;

import com.obletec.bplusc.view.Cancellable;

final class FinishOnCancelListener implements Cancellable{
    final MnPaperPicture activity;

    FinishOnCancelListener(MnPaperPicture activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        activity.finish();
    }
}
