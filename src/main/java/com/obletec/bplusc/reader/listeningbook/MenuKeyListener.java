/*
 * Key listener for the reconnect dialog that consumes only the search key. Every other key, back
 * included, goes on to default dialog handling.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener  implements DialogInterface.OnKeyListener {
	
	MenuKeyListener(ExceptionHandler handler)
	{
		this.owner = handler;
	}
	
	public final boolean onKey(DialogInterface param1DialogInterface, int param1Int, KeyEvent param1KeyEvent)
	{
		return KeyEvent.KEYCODE_SEARCH == param1Int;
	}
	
	final ExceptionHandler owner;
}
