package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CancelClickListener implements View.OnClickListener
 {
	 CancelClickListener(ExceptionHandler paramExceptionHandler, CustomAlertDialog paramAlertDialog)
	 {
		 this.owner = paramExceptionHandler;
		 this.dialog = paramAlertDialog;
	 }
	 
	 /**
	  * Cancel on the reconnect dialog: dismisses it, then resets the owning session's player.
	  */
	 public final void onClick(View paramView)
	 {
		 this.dialog.dismiss();
		 OnlinePlayerSession.finishListeningBookActivity(this.owner.owner);
	 }

	 private final CustomAlertDialog dialog;
	 final ExceptionHandler owner;
}
