/*
 * Cancel button handler: sets result code 0, which is Activity.RESULT_CANCELED, with the launching
 * intent as data, then finishes the picker.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.view.View.OnClickListener;

final class PickContactsNew20CancelClickListener implements OnClickListener {
	private final PickContactsNew20 owner;
	
	PickContactsNew20CancelClickListener(PickContactsNew20 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.resultIntent = owner.getIntent();
		owner.setResult(0, owner.resultIntent);
		owner.finish();
	}
}
