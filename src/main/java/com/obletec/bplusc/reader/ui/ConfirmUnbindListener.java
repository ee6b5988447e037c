/*
 * Confirm button of the Weibo unbind dialog: it asks the user-info screen to unbind, then closes
 * the shared bindDialog.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ConfirmUnbindListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		this.owner.management.unbindWeibo();
		this.owner.management.bindDialog.dismiss();
	}
	
	ConfirmUnbindListener(final UnbindSinaClickListener owner) {
		this.owner = owner;
	}
	
	final UnbindSinaClickListener owner;
}
