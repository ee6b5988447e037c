/*
 * Dismiss callback that sets the activity's touchLock field to null when onDismiss is called.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.util.DismissListener;

final class ClearCallback implements DismissListener {
	final LocalMainActivity activity;

	ClearCallback(LocalMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.touchLock = null;
	}
}
