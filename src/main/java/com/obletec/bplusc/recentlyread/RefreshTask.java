package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.login.LoginCallback2;

final class RefreshTask extends LoginCallback2 {
	final RecentlyReadActivity owner;

	RefreshTask(RecentlyReadActivity paramRecentlyReadActivity) {
		this.owner = paramRecentlyReadActivity;
	}

	@Override
	public final void execute() {
		// State is reset before refresh so the refresh does not start from the previous state.
		RecentlyReadActivity.resetState(this.owner);
		this.owner.refresh();
	}
}
