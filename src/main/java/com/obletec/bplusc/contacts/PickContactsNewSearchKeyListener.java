/*
 * Enter in the search box hides the soft keyboard and consumes the key; other keys pass through to
 * the box.
 */
package com.obletec.bplusc.contacts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;

final class PickContactsNewSearchKeyListener implements OnKeyListener {
	final PickContactsNew owner;
	
	PickContactsNewSearchKeyListener(PickContactsNew owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		boolean handled = false;
		// There is no action check, so both the down and up events of Enter are consumed and each
		// hides the keyboard.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Hide input method window
			InputMethodManager inputMgr = (InputMethodManager) owner.searchBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(owner.searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			handled = true;
		}
		return handled;
	}
}
