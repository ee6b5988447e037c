/*
 * Consumes back and search presses with a verbose log entry, so the dialog stays open. Any other
 * key returns false for default handling.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obletec.bplusc.util.Logger;

final class SearchKeyListener implements DialogInterface.OnKeyListener
{
	SearchKeyListener(ListeningBookAlertDialog dialog)
	{
		this.dialog = dialog;
	}
	 
	   @Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SEARCH))
		{
			Logger.verbose("AlertDialogForListeningBook", "search key is invalid");
			return true;
		}
		return false;
	}
   
   final ListeningBookAlertDialog dialog;
}
