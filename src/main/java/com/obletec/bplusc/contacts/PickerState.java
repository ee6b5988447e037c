/*
 * Row holder kept as each contact row's tag; newView sets its text view and bindView fills name
 * and number.
 */
package com.obletec.bplusc.contacts;

import android.widget.CheckedTextView;

final class PickerState {

	public CheckedTextView checkedView;

	public String name;

	public String number;

	final PickContactsNew20 owner;

	PickerState(PickContactsNew20 activity) {
		this.owner = activity;
	}
}
