/*
 * Retries the bookmark request after a login attempt, but only when login succeeded and the stored
 * request code is 37. If the host's activity has no pending request, its current presenter is
 * released and replaced by a fresh one bound to the activity handler, which is then sent an empty
 * Bundle.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.NewBookmarkPresenter;

final class LoginRetryListener implements LoginCallback {
	private final int requestCode;
	final RecentlyReadHost owner;

	LoginRetryListener(RecentlyReadHost host,
			int code) {
		this.owner = host;
		this.requestCode = code;
	}

	@Override
	public final void resendRequest(boolean loginSucceeded) {
		if ((!loginSucceeded) || (this.requestCode != 37))
			return;
		if (!this.owner.activity.hasPendingRequest) {
			if (this.owner.activity.presenter != null)
				this.owner.activity.presenter.release();
			this.owner.activity.presenter = null;
			this.owner.activity.presenter = new NewBookmarkPresenter(
					this.owner.activity.handler);
			Bundle args = new Bundle();
			this.owner.activity.presenter.send(args);
			return;
		}
	}
}
