package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Closes the unbind confirmation dialog.
 */
final class CancelUnbindListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Only closes the dialog; weiboBound and the stored preferences are not changed.
		this.owner.management.bindDialog.dismiss();
	}
	
	/**
	 * Creates a new CancelUnbindListener object.
	 * 
	 * @param owner
	 *            the owner
	 */
	CancelUnbindListener(final UnbindSinaClickListener owner) {
		this.owner = owner;
	}
	
	/** The owner. */
	final UnbindSinaClickListener owner;
}
