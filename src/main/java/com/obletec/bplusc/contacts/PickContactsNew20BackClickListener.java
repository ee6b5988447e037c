/*
 * Back button handler: finishes the picker without calling setResult.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.view.View.OnClickListener;

final class PickContactsNew20BackClickListener implements OnClickListener {
	private final PickContactsNew20 owner;
	
	PickContactsNew20BackClickListener(PickContactsNew20 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.finish();
	}
}
