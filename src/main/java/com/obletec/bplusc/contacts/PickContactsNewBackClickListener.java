/*
 * Back button handler for PickContactsNew: it finishes the activity only when the clicked view is
 * the title bar back button and ignores any other view.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.view.View.OnClickListener;

import com.taltato.prein.R;

final class PickContactsNewBackClickListener implements OnClickListener {
	final PickContactsNew owner;
	
	PickContactsNewBackClickListener(PickContactsNew owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_level_2_back_button:
			owner.finish();
			break;
		default:
			break;
		}
	}
}
