/*
 * Close button on the read-again dialog: dismisses that dialog and then calls the activity's
 * onFinishAction.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

final class CloseClickListener implements View.OnClickListener 
{

	CloseClickListener(ListeningBookAlertDialog dialog, ListeningBookActivity activity)
	{
		this.dialog = dialog;
		this.activity = activity;
	}

	public void onClick(View v)
	{
		this.dialog.readAgainDialog.dismiss();
		this.activity.onFinishAction();
	}
	
	final ListeningBookAlertDialog dialog;
	private final ListeningBookActivity activity;
}
