/*
 * Starts a new search thread on every text change; run is synchronized, so the threads query one
 * at a time, each reading the box text when its run begins.
 */
package com.obletec.bplusc.contacts;

import android.text.Editable;
import android.text.TextWatcher;

final class PickContactsNewSearchTextWatcher implements TextWatcher{
	final PickContactsNew owner;
	
	PickContactsNewSearchTextWatcher(PickContactsNew owner) {
		this.owner = owner;
	}
	
	public void afterTextChanged(Editable s) {
	
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
  
		owner.searchThread = new Thread(owner);
		owner.searchThread.start();
	}
}
