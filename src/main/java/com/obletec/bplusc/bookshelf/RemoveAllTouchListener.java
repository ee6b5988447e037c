package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.TrackLogger;

/**
 * Path bar touch listener that removes all files. It sets the pressed look itself, following down
 * and up.
 */
final class RemoveAllTouchListener implements View.OnTouchListener {
    final LocalFileActivity activity;

    RemoveAllTouchListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN shows the path bar pressed. ACTION_UP releases it and
        // starts removing all.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.pathLayout.setPressed(true);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            this.activity.pathLayout.setPressed(false);
            // Same SD card check as the other path bar listeners: log and toast, with no work
            // started.
            if (!LocalFileUtil.isSdCardMounted()) {
					int id =AppConstants.errorCodeBase;
					// The parentheses add 2 + id as integers before the text is joined. For a base
					// of 100 the logged code is the prefix followed by "102".
					TrackLogger.getInstance().logText(String.valueOf(AppConstants.CODE_PREFIX)+(2+id), "sdcard is not accessable!");
					Toast.makeText(this.activity.context, this.activity.getString(R.string.toast_no_sdcard),Toast.LENGTH_LONG)
							.show();
            } else {
                // Progress state 4 is shown first. removeAllTask then runs on a new thread so the
                // UI thread is not blocked.
                this.activity.folderDialog.showStatus(4);
                new Thread(this.activity.removeAllTask).start();
            }
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // receives it.
        return false;
    }
}
