package com.obletec.bplusc.reader.paper;

import android.view.animation.Animation;

/**
 * Ends a toolbar toggle once its animation is over; the toolbar is refreshed from a posted
 * runnable, outside the animation callback.
 */
final class ToolbarAnimationListener implements Animation.AnimationListener {
	final MnPaperReaderToolbar toolbar;

	ToolbarAnimationListener(MnPaperReaderToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Each end event queues a new runnable, so two toggles that end back to back queue two
		// refreshes.
		toolbar.post(new ToolbarRefreshRunnable(this));
	}
}
