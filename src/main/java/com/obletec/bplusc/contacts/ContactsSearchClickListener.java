/*
 * On a click, sets the search box's IME action to Done so the keyboard's action key finishes
 * editing that field.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.view.inputmethod.EditorInfo;

final class ContactsSearchClickListener implements
		android.view.View.OnClickListener {

	final PickContactsNew20 activity;

	ContactsSearchClickListener(PickContactsNew20 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
}
