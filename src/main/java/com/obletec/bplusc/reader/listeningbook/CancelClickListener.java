/*
 * Cancel button of the reconnect dialog: closes the dialog, then finishes the listening activity
 * through the session that owns the ExceptionHandler.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CancelClickListener implements View.OnClickListener
 {
	 CancelClickListener(ExceptionHandler handler, CustomAlertDialog dialog)
	 {
		 this.owner = handler;
		 this.dialog = dialog;
	 }
	 
	 public final void onClick(View v)
	 {
		 this.dialog.dismiss();
		 OnlinePlayerSession.finishListeningBookActivity(this.owner.owner);
	 }

	 private final CustomAlertDialog dialog;
	 final ExceptionHandler owner;
}
