/*
 * First button of the read-again question: runs the activity's onCloseAction, then dismisses the
 * question dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

final class FirstActionClickListener implements View.OnClickListener
{

	FirstActionClickListener(ListeningBookAlertDialog dialog, ListeningBookActivity activity)
	{
		this.dialog = dialog;
		this.activity = activity;
	}

	public void onClick(View v)
	{
		this.activity.onCloseAction();
		this.dialog.readAgainQuestionDialog.dismiss();
	}
	
	final ListeningBookAlertDialog dialog;
	private final ListeningBookActivity activity;
}
