/*
 * Receiver for the office_onPause broadcast that copies its boolean ONPAUSE extra into the
 * activity's openOfficeOnResume flag, using false when the extra is absent; other actions are
 * ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OfficeReceiver extends BroadcastReceiver {
   final LocalFileActivity activity;

   OfficeReceiver(LocalFileActivity activity) {
      this.activity = activity;
   }

   public final void onReceive(Context context, Intent intent) {
      if("office_onPause".equals(intent.getAction())) {
         this.activity.openOfficeOnResume = intent.getBooleanExtra("ONPAUSE", false);
      }

   }
}
