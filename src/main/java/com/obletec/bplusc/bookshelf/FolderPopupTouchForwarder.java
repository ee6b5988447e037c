/*
 * Forwards touches on the popup's parent view to the owning activity so the screen beneath reacts.
 * The event is always consumed, and it is dropped once ownerContext has been cleared.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

final class FolderPopupTouchForwarder implements View.OnTouchListener {
	final LocalFolderPopupWindow folderPopup;
	FolderPopupTouchForwarder(LocalFolderPopupWindow folderPopup) {
		this.folderPopup = folderPopup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Activity activity = (Activity)folderPopup.ownerContext;
        if(activity != null) {
            activity.dispatchTouchEvent(event);
            return true;
        } else {
            return true;
        }
	}
}
