/*
 * Message handler for the main activity that switches between the bookshelf and bookstore tabs,
 * queues advertising report requests and logs their results. Message 111 drives the tab switch.
 * modeBookShelf, modeBookStore and modeTwo each build a RequestTask with id 400, 401 or 402 and
 * pass it to RequestManager with activity.uiHandler as its target. Messages 400 to 402 only log
 * arg1, and modeThree calls setupBookShelf.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;

final class LocalMainActivityHandler extends Handler {
	final LocalMainActivity activity;

	LocalMainActivityHandler(LocalMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		Logger.debug("LocalMainActivity",
				"handleMessage SlidingView, msg.what = " + message.what
						+ ", msg.arg1 = " + message.arg1);
		// arg1 0 selects the bookshelf tab and any other value selects the bookstore tab. The
		// bottom bar is reset first, the title bar once the tab is set.
		if (message.what == 111) {
			activity.resetBottomBar();
			if (message.arg1 == 0) {
				activity.currentTab = 0;
				// The scrawl is shown only after the welcome screen has been seen.
				if (this.activity.hasShownWelcome) {
					this.activity.showBookShelfScrawl();
				}
				// The cloud prompt shows at most once, because the flag is cleared right after. It
				// also needs the welcome screen seen and the cloud remind setting off.
				if ((AppPreferences.isCloudSyncPrompt())
						&& (this.activity.currentTab == 0)
						&& (!AppPreferences.isCloudSynRemind())
						&& (this.activity.hasShownWelcome)) {
					this.activity.contentManager
							.showCloudPrompt(this.activity.appContext);
					AppPreferences.setCloudSyncPrompt(false);
				}
				Logger.debug("LocalMainActivity",
						"SLIDING_CURRENT_FLAG is BOOKSHELF_VIEW_INDEX");
			} else {
				// Switching to the bookstore tab deactivates the bookstore view and hides the
				// shelf's bottom menu when the presenter and its menu exist.
				this.activity.bookStoreView.setActive(false);
				this.activity.currentTab = 1;
				Logger.debug("LocalMainActivity",
						"SLIDING_CURRENT_FLAG is BOOKSTORE_VIEW_INDEX");
				if (this.activity.getShelfPresenter() != null) {
					if (this.activity.getShelfPresenter()
							.getBottomMenuLayout() != null) {
						this.activity.getShelfPresenter().getBottomMenuLayout()
								.hideMenu();
					}
				}
				if (this.activity.hasShownWelcome) {
					this.activity.showBookStoreScrawl();
				}
			}
			activity.resetTitleBar();
		} else if (message.what == LocalMainActivity.modeBookShelf) {
			String monitorCode = AppPreferences.getAdGroupMonitorCode();
			Logger.debug("AdReport",
					"[LocalMainActivity] mHandler upload ad JT exposure Code = "
							+ monitorCode);
			// No request is queued when no monitor code is stored.
			if (StringUtils.isEmpty(monitorCode)) {
				return;
			}
			// Id 400 matches the what value logged by the 400 branch below.
			RequestTask exposureTask = new RequestTask(400, monitorCode,
					activity.uiHandler);
			RequestManager.getInstance().addRequest(exposureTask);
		} else if (message.what == LocalMainActivity.modeBookStore) {
			String adGroupPositionId = AppPreferences.getAdGroupPositionId();
			Logger.debug("AdReport",
					"[LocalMainActivity] mHandler upload ad BI exposure Code "
							+ "adPositionId = " + adGroupPositionId);
			// No request is queued when no ad position id is stored.
			if (StringUtils.isEmpty(adGroupPositionId)) {
				return;
			}
			// The exposure and click reports build the same URL except for advertActionType: 1
			// here (exposure), 2 in the click branch. They are also queued with different ids, 401
			// and 402.
			String exposure_url = "http://wap.bookportal.example/rbc/advertRecord?vt=3&advertId="
					+ adGroupPositionId
					+ "&advertPlat="
					+ AppConfig.getAppContext().getResources()
							.getString(R.string.welcome_upload_text)
					+ "&advertType=2&advertActionType=1";
			RequestTask click_task = new RequestTask(401, exposure_url,
					activity.uiHandler);
			RequestManager.getInstance().addRequest(click_task);
		} else if (message.what == LocalMainActivity.modeTwo) {
			String adGroupPositionId = AppPreferences.getAdGroupPositionId();
			Logger.debug("AdReport",
					"[LocalMainActivity] mHandler upload ad BI click code "
							+ "adPositionId = " + adGroupPositionId);
			if (StringUtils.isEmpty(adGroupPositionId)) {
				return;
			}
			String click_url = "http://wap.bookportal.example/rbc/advertRecord?vt=3&advertId="
					+ adGroupPositionId
					+ "&advertPlat="
					+ AppConfig.getAppContext().getResources()
							.getString(R.string.welcome_upload_text)
					+ "&advertType=2&advertActionType=2";
			RequestTask click_task = new RequestTask(402, click_url,
					activity.uiHandler);
			RequestManager.getInstance().addRequest(click_task);
		} else if (message.what == 400) {
			Logger.debug("AdReport",
					"[LocalMainActivity] mHandler upload ad JT exposure code = "
							+ message.arg1);
		} else if (message.what == 401) {
			Logger.debug("AdReport",
					"[LocalMainActivity] mHandler upload ad BI exposure code = "
							+ message.arg1);
		} else if (message.what == 402) {
			Logger.debug("AdReport",
					"[LocalMainActivity] mHandler upload ad BI click code = "
							+ message.arg1);
		} else if (message.what == LocalMainActivity.modeThree) {
			// Rebuilds the bookshelf when asked through modeThree.
			activity.setupBookShelf();
		}
	}
}
