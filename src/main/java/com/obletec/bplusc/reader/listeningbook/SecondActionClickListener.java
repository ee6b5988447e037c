/*
 * Second button of the read-again question: calls the activity's onRestartPlay, then dismisses the
 * question dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener
{
	SecondActionClickListener(ListeningBookAlertDialog dialog, ListeningBookActivity activity)
	{
		this.dialog = dialog;
		this.activity = activity;
	}

	public void onClick(View v)
	{
		this.activity.onRestartPlay();
		this.dialog.readAgainQuestionDialog.dismiss();
	}
	
	final ListeningBookAlertDialog dialog;
	private final ListeningBookActivity activity;
}
