/*
 * Hides the soft keyboard on the first scroll after a scroll finishes, using the activity's
 * needHideImm flag as a latch: onScrollFinished sets it and onScrolled clears it.
 */
package com.obletec.bplusc.dragview;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHider
implements ScrollListener
{
	final SupportActivity activity;

	KeyboardHider(SupportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollFinished() {
		this.activity.needHideImm = true;
	}

	@Override
	public final void onScrolled() {
		if (this.activity.needHideImm) {
			InputMethodManager imm
			= (InputMethodManager) this.activity.getSystemService(Service.INPUT_METHOD_SERVICE);
			// The flag is cleared only after an active input method is told to hide, so otherwise
			// the next scroll tries again.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(this.activity.mSlidingView.getWindowToken(), 0);
				this.activity.needHideImm = false;
			}
		}
	}
}
