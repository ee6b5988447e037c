/*
 * When any toolbar animation ends, posts one reused hide runnable to the bar so the finish step
 * runs on a later pass of the message loop. It also reports a state change when the animation that
 * ended is the bar's bottom show animation.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

/**
 * 处理工具条的动画，动画结束时投递 ToolsBarHideRunnable
 */
final class ToolsBarAnimationListener implements Animation.AnimationListener {
	final ReaderToolsBar bar;
	private Runnable hideRunnable;

	ToolsBarAnimationListener(ReaderToolsBar bar) {
		this.bar = bar;
		this.hideRunnable = new ToolsBarHideRunnable(this);
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.bar.post(this.hideRunnable);
		if (animation == this.bar.showBottomAnimation && this.bar.stateListener != null) {
			// Reports the bar's toolsHidden flag with the code 2.
			this.bar.stateListener.onStateChange(this.bar.toolsHidden, 2);
		}

	}
}
