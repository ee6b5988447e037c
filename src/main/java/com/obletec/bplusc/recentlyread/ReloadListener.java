/*
 * When a slide gesture completes, sets the activity's refreshNeeded flag before calling loadData,
 * so the flag is already true during that load.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.reader.ui.mainscreen.OnSlideCompleteListener;

final class ReloadListener implements OnSlideCompleteListener {
	final RecentlyReadActivity owner;

	ReloadListener(RecentlyReadActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onSlideFinished() {
		this.owner.refreshNeeded = true;
		this.owner.loadData();
	}
}
