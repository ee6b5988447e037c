/*
 * Waits for the shake animation started in PlaceholderImages.getView to end, then opens the
 * adapter's popup over the shaking item unless the adapter was cancelled. Repeat and start events
 * are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.view.animation.Animation;

import com.obletec.bplusc.util.Logger;

final class PopWindowAnimationListener implements Animation.AnimationListener {
	
	PopWindowAnimationListener(PlaceholderImages adapter) {
		this.adapter = adapter;
	}
	
	final PlaceholderImages adapter;

	@Override
	public final void onAnimationEnd(Animation animation) {
		Logger.debug("xr",
				"[BookShelfListViewAdapter] onAnimationEnd isCancel = " + adapter.cancelled);
		if (!adapter.cancelled) {
			PlaceholderImages.showPopWindow(adapter);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
