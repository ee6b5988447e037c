/*
 * Touch listener on LocalFileActivity's scan toggle that switches between listing the current
 * folder and scanning storage. It writes the activity's scanEnabled flag, the static scannedPaths
 * and the folder bar views directly. It acts only on ACTION_UP and always returns false, so the
 * touch is never consumed and other handlers still receive it.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.TrackLogger;

final class FolderTouchListener implements View.OnTouchListener {
   final LocalFileActivity activity;

   FolderTouchListener(LocalFileActivity activity) {
      this.activity = activity;
   }

   public final boolean onTouch(View view, MotionEvent event) {
      // The toggle runs once per tap, on ACTION_UP.
      if(MotionEvent.ACTION_UP == event.getAction()) {
         // A mode change needs a mounted card; otherwise scanEnabled keeps its value and only the
         // error path runs.
         if(LocalFileUtil.isSdCardMounted()) {
            if(this.activity.scanEnabled) {
               // Leaving scan mode lists the current folder again, drops the scan results, and
               // hides the folder arrow.
               LocalFileActivity.applyScanUi(this.activity, false);
               LocalFileActivity.openDirectory(this.activity, this.activity.currentDir);
               LocalFileActivity.scannedPaths = null;
               this.activity.scanEnabled = false;
               this.activity.folderLayout.setClickable(false);
               this.activity.folderArrow.setVisibility(View.GONE);
               this.activity.setFolderTitle(this.activity.context.getString(R.string.local_file_style_all));
            } else {
               // Entering scan mode makes the folder bar clickable and shows the arrow.
               LocalFileActivity.applyScanUi(this.activity, true);
               this.activity.startScan();
               this.activity.scanEnabled = true;
               this.activity.folderLayout.setClickable(true);
               this.activity.folderArrow.setVisibility(View.VISIBLE);
            }
         } else {
            // Without a card, the listener logs the tracking code and shows a long toast, leaving
            // the folder bar untouched.
            String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 2);
            TrackLogger.getInstance().logText(errorCode, "sdcard is not accessable!");
            Toast.makeText(this.activity.context, this.activity.getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
         }
      }

      return false;
   }
}
