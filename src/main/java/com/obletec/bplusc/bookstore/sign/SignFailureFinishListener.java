package com.obletec.bplusc.bookstore.sign;

import android.view.animation.Animation;

/** 签到失败对话框结束动画监听 **/
final class SignFailureFinishListener implements Animation.AnimationListener {

	/**
	 * The dialog this listener closes once its closing animation ends.
	 */
	final SignFailureDialog dialog;

	SignFailureFinishListener(SignFailureDialog signFailureDialog) {
		dialog = signFailureDialog;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The closing animation has played: the dialog goes and its views are released.
		dialog.dismiss();
		dialog.release();
	}

	/**
	 * Repeat and start need no handling. Only the end releases the dialog.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
