/*
 * Routes three broadcast actions to the LocalFolderPopupWindow that registered it: a select-button
 * text refresh, a close request that starts the dismiss animation, and a keyboard hide. Each
 * action is checked on its own, and other actions are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FolderPopupReceiver extends BroadcastReceiver {

	final LocalFolderPopupWindow folderPopup;

	FolderPopupReceiver(LocalFolderPopupWindow localFolderPopupWindow) {
        super();
		folderPopup = localFolderPopupWindow;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("refresh_folder_popupwindow_button_text_broadcast".equals(action))
            folderPopup.updateSelectButtonText();
        if("dismiss_folder_popupwindow_broadcast".equals(action))
            folderPopup.onDismissed();
        if("hide_folder_soft_input_broadcast".equals(action))
        {
            folderPopup.hideSoftInput();
        }
	}

}
