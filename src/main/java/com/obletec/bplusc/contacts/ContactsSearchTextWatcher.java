/*
 * Starts a new thread running the activity as its Runnable on every edit, and resets pendingCount
 * after each edit so the adapter may auto-check a matching row again.
 */
package com.obletec.bplusc.contacts;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactsSearchTextWatcher implements TextWatcher {

	final PickContactsNew20 activity;

	ContactsSearchTextWatcher(final PickContactsNew20 activity) {
		this.activity = activity;

	}

	@Override
	public final void afterTextChanged(Editable text) {
		activity.pendingCount = 0;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		activity.searchThread = ((new Thread(activity)));
		activity.searchThread.start();
	}
}
