/*
 * Retry button handler for the network error dialog. It logs a tracking event, calls the reader's
 * retry callback with 1 when one is set, and then dismisses the dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

final class RetryDialogClickListener implements View.OnClickListener {
   RetryDialogClickListener(MagazineReader reader) {
       this.reader = reader;
   }

   @Override
   public final void onClick(View v) {
       reader.startTrackOnEvent("magz_endDia_reaAgai", "");
       if (reader.retryCallback != null) {
           reader.retryCallback.onRetry(1);
       }
       reader.networkErrorDialog.dismiss();
   }

   final MagazineReader reader;
}
