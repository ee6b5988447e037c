/*
 * Closes FileStylePopupWindow when its surrounding layout is clicked, but only while the window is
 * still showing.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class FileStyleDismissClickListener implements android.view.View.OnClickListener {

	final FileStylePopupWindow popup;

	FileStyleDismissClickListener(FileStylePopupWindow fileStylePopupWindow) {
		super();
		popup = fileStylePopupWindow;
		
	}

	public final void onClick(View view) {
	        if(popup.isShowing())
	            popup.dismiss();
	}

}
