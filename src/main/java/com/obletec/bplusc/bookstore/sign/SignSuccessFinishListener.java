/*
 * When the closing animation ends, this listener dismisses and releases the success dialog. It
 * then refreshes the bottom navigation of LocalMainActivity if there is one. Release follows
 * dismiss, so the views are cleared only after the window is gone.
 */
package com.obletec.bplusc.bookstore.sign;

import android.view.animation.Animation;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

/** 签到成功对话框结束动画监听 **/
final class SignSuccessFinishListener implements Animation.AnimationListener {
	
	final SignSuccessDialog dialog;

	SignSuccessFinishListener(SignSuccessDialog signSuccessDialog) {
		dialog = signSuccessDialog;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		dialog.dismiss();
		dialog.release();
		
		if (LocalMainActivity.getInstance().getBottomNavigation() != null) {
			LocalMainActivity.getInstance().getBottomNavigation().refresh();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
