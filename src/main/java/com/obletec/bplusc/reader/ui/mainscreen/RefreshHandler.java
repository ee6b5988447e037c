/*
 * Calls the header's refresh listener when a message arrives, so entering loading reaches
 * pullRefreshStart through the message queue.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	final PullRefreshHeaderView refreshView;

	RefreshHandler(PullRefreshHeaderView headerView) {
		refreshView = headerView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (refreshView.listener != null) {
			// 开始刷新
			refreshView.listener.pullRefreshStart();
		}
	}
}
