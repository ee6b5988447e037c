/*
 * Finishes closing a LocalFolderPopupWindow once its list-dismiss animation ends. It leaves folder
 * mode, asks the bookshelf to refresh, drops views and listeners, detaches the bottom-bar layout
 * listener and the receiver, then posts the final dismissal.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.view.animation.Animation;

final class FolderDismissAnimationListener implements Animation.AnimationListener {
	final LocalFolderPopupWindow folderPopup;
	FolderDismissAnimationListener(LocalFolderPopupWindow folderPopup) {
		this.folderPopup = folderPopup;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Order matters. The layout listener is removed before observer is nulled, and the receiver is
	 * unregistered while ownerContext is still set.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		folderPopup.arranger.exitFolderMode();
        // Sends through ownerContext, so it has to run before that field is nulled below.
        folderPopup.sendRefreshBroadcast();
        folderPopup.shadowTop = null;
        folderPopup.shadowBottom = null;
        folderPopup.cancelClickListener = null;
        folderPopup.arrangerListener = null;
        if(folderPopup.observer != null) {
            folderPopup.observer.removeGlobalOnLayoutListener(folderPopup.layoutListener);
            folderPopup.layoutListener = null;
            folderPopup.observer = null;
        }
        folderPopup.ownerContext.unregisterReceiver(folderPopup.receiver);
        folderPopup.ownerContext = null;
		// Posting defers the dismissal to a later message-loop turn, after this callback returns.
		new Handler().post(new DismissDialogTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
