/*
 * Runs as the body of a LoginRequiredAction: it resets the owner activity's state, then refreshes
 * it, in that order.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.login.LoginRequiredAction;

final class RefreshTask extends LoginRequiredAction {
	final RecentlyReadActivity owner;

	RefreshTask(RecentlyReadActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void execute() {
		RecentlyReadActivity.resetState(this.owner);
		this.owner.refresh();
	}
}
