/*
 * Dismisses the reader's popups for every message, whatever its what code.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class PopupDismissHandler extends Handler
{
	final MnPaperReader reader;

	PopupDismissHandler(MnPaperReader reader)
	{
		this.reader = reader;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		reader.dismissPopups();
	}
}
