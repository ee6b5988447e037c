/*
 * Each tap on the search box sets its keyboard action back to Done, the same option onCreate sets.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;

final class PickContactsNewSearchClickListener implements OnClickListener {
	final PickContactsNew owner;
	
	PickContactsNewSearchClickListener(PickContactsNew owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
}
