/*
 * Receiver that keeps LocalFileActivity in step with the SD card. A mount is handled only while
 * the activity believes the card is absent: it resets to the storage root, reopens the current
 * folder unless restoreState succeeds, and marks the card mounted. Eject or shared events are
 * handled only if the card really is no longer mounted: the receiver empties and refreshes the
 * file list, marks the card unmounted, logs a tracking code and shows a toast.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.TrackLogger;

final class MediaReceiver extends BroadcastReceiver {
   final LocalFileActivity activity;

   MediaReceiver(LocalFileActivity activity) {
      this.activity = activity;
   }

   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("android.intent.action.MEDIA_MOUNTED".equals(action) && !this.activity.sdCardMounted) {
         LocalFileActivity.resetToStorageRoot(this.activity);
         if(!this.activity.restoreState()) {
            LocalFileActivity.openDirectory(this.activity, this.activity.currentDir);
         }

         this.activity.sdCardMounted = true;
      } else if(("android.intent.action.MEDIA_EJECT".equals(action) || "android.intent.action.MEDIA_SHARED".equals(action)) && !LocalFileUtil.isSdCardMounted()) {
         if(this.activity.fileItems != null) {
            this.activity.fileItems.clear();
            this.activity.refreshAdapter();
         }

         this.activity.sdCardMounted = false;
         String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 2);
         TrackLogger.getInstance().logText(errorCode, "sdcard is not accessable!");
         Toast.makeText(this.activity.context, this.activity.getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
      }

   }
}
