/*
 * Hides the search box's soft keyboard when the Enter key arrives and consumes it, while other
 * keys return false for normal handling; the key action is not checked, so press and release both
 * trigger.
 */
package com.obletec.bplusc.contacts;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ContactsEnterKeyListener implements View.OnKeyListener {

	final PickContactsNew20 activity;

	ContactsEnterKeyListener(PickContactsNew20 activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyIndex, KeyEvent event) {
		if (keyIndex == KeyEvent.KEYCODE_ENTER) {
			((InputMethodManager) (activity.searchBox.getContext()
					.getSystemService("input_method")))
					.hideSoftInputFromWindow(
							activity.searchBox.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		return false;
	}
}
