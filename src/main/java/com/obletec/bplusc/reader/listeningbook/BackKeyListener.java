/*
 * Dialog key listener that consumes back and search presses, so neither can close or act on the
 * dialog; any other key returns false and gets default handling.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
	BackKeyListener(ListeningBookAlertDialog dialog)
	{
		this.dialog = dialog;
	}
	 
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_SEARCH))
		{	
			return true;
		}
		return false;
	}

    final ListeningBookAlertDialog dialog;
}
