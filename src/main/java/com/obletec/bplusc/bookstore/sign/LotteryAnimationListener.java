/*
 * When the lottery button's slide-in animation ends, this listener posts message 11 to the
 * dialog's handler five seconds later. LotteryHandler turns that message into dismissing and
 * releasing the dialog.
 */
package com.obletec.bplusc.bookstore.sign;

import android.view.animation.Animation;

final class LotteryAnimationListener implements Animation.AnimationListener {
	
	final LotteryDialog dialog;
	
	LotteryAnimationListener(LotteryDialog lotteryDialog) {
		dialog = lotteryDialog;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		dialog.handler.sendEmptyMessageDelayed(11, 5000);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
