/*
 * Hides the soft keyboard on the first scroll after a scroll finishes, using the list activity's
 * touchable flag as the latch that onScrollFinished sets and onScrolled clears.
 */
package com.obletec.bplusc.dragview;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;

final class ListKeyboardHider
implements ScrollListener
{
	final SupportListActivity activity;

	ListKeyboardHider(SupportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollFinished() {
		activity.touchable = true;
	}

	@Override
	public final void onScrolled() {
		if (activity.touchable) {
			InputMethodManager imm
			= (InputMethodManager) this.activity.getSystemService(Service.INPUT_METHOD_SERVICE);
			// When no input method is active, touchable stays true and the next scroll tries
			// again.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(this.activity.slidingView.getWindowToken(), 0);
				activity.touchable = false;
			}
		}
	}
}
