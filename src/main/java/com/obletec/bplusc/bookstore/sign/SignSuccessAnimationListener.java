/*
 * When the centre shine animation ends, this listener posts message 11 to the success dialog's
 * handler two seconds later. SignSuccessHandler then starts the closing animation over the whole
 * layout.
 */
package com.obletec.bplusc.bookstore.sign;

import android.view.animation.Animation;

final class SignSuccessAnimationListener implements Animation.AnimationListener {

	final SignSuccessDialog dialog;

	SignSuccessAnimationListener(SignSuccessDialog signSuccessDialog) {
		dialog = signSuccessDialog;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		dialog.handler.sendEmptyMessageDelayed(11, 2000);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
