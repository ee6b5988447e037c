/*
 * Retry button handler on the chapter dialog. It logs a tracking event and shows a toast when the
 * device is offline and hints are enabled. It then triggers the reader's retry callback and closes
 * the dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

final class RetryNetworkErrorClickListener implements View.OnClickListener {
   RetryNetworkErrorClickListener(MagazineReader reader) {
       this.reader = reader;
   }

   @Override
   public final void onClick(View v) {
       reader.startTrackOnEvent("magz_endDia_reaAgai", "");
       if (!NetState.getInstance().isConnected()) {
           if (reader.showNetworkHint) {
               Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
           }
       }
       // The retry still runs when the device is offline, because the toast only informs the user.
       if (reader.retryCallback != null) {
           reader.retryCallback.onRetry(1);
       }
       reader.chapterDialog.dismiss();
   }

   final MagazineReader reader;
}
