/*
 * Starts a scan when the path bar is released. A press shows the bar as pressed. A release clears
 * that, then either logs and warns that no SD card is mounted or calls the activity's startScan.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.TrackLogger;

final class ScanTouchListener implements View.OnTouchListener {
    final LocalFileActivity activity;

    ScanTouchListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final boolean onTouch(View view, MotionEvent event) {
        // The path bar looks pressed while held, and the scan starts only on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The bar looks pressed while it is held, and the scan runs only on release.
            this.activity.pathLayout.setPressed(true);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            this.activity.pathLayout.setPressed(false);
            if (!LocalFileUtil.isSdCardMounted()) {
					// The logged code is CODE_PREFIX followed by errorCodeBase plus 2, with the
					// addition done numerically first; a base of 100 would log the prefix then
					// 102.
					int id =AppConstants.errorCodeBase ;
					TrackLogger.getInstance().logText(String.valueOf(AppConstants.CODE_PREFIX)+(2+id), "sdcard is not accessable!");
					Toast.makeText(this.activity.context, this.activity.getString(R.string.toast_no_sdcard),Toast.LENGTH_LONG)
							.show();
            } else {
                // startScan runs only when the SD card is mounted.
                this.activity.startScan();
            }
        }
        // Returning false leaves each event to the view's own touch handling as well.
        return false;
    }
}
