/*
 * Forwards a slide-out event to the list activity, which then finishes itself.
 */
package com.obletec.bplusc.dragview;

final class ListActivityCallback implements SlideOutListener {
	final SupportListActivity activity;

	ListActivityCallback(SupportListActivity _act) {
		activity = _act;
	}

	@Override public final void onSlideOut() {
		activity.finishActivity();
	}
}
