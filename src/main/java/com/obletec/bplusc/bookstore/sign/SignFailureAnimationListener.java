/*
 * When the failure background animation ends, this listener posts message 1 to the dialog's
 * handler two seconds later. SignFailureHandler then starts the finishing animation on the root
 * layout.
 */
package com.obletec.bplusc.bookstore.sign;

import android.view.animation.Animation;

final class SignFailureAnimationListener implements Animation.AnimationListener {
	
	final SignFailureDialog dialog;
	
	SignFailureAnimationListener(SignFailureDialog signFailureDialog) {
		dialog = signFailureDialog;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		dialog.handler.sendEmptyMessageDelayed(1, 2000);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
