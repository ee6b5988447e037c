package com.obletec.bplusc.reader.paper;

import android.view.animation.Animation;

/**
 * Ends a tools bar toggle once its animation is over, from a posted task.
 */
final class ToolsBarAnimationListener implements Animation.AnimationListener {
	final PaperToolsBar toolsBar;

	ToolsBarAnimationListener(PaperToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Each end event posts a new task, so toggles that end close together queue one task each.
		toolsBar.post(new DelayedHideTask(this));
	}
}
