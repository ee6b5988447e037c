/*
 * Receives the Weibo SDK's authorization result for the share screen. A valid token is stored with
 * the bind flag and committed, and sendWeibo then continues the share, with authorizing left set.
 * An invalid token, a cancel or an SDK exception resets authorizing so the send button starts a
 * new attempt. Unlike the other two failures, an exception neither toasts nor reports to the web
 * page.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;

final class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
	final ShareWeiboActivity activity;

	WeiboAuthListener(ShareWeiboActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onComplete(Bundle bundle) {
		activity.userSession = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(bundle);
		if (activity.userSession.isSessionValid()) {
			// 保存相关的参数
			AppPreferences
					.setWeiboToken(activity.userSession);
			AppPreferences
					.setBindWeibo(true);
			AppPreferences.commit();
			Logger.info("ShareWeiboActivity",
					"bind success");
			activity.sendWeibo();
		} else {
			activity.authorizing = false;
			String code = bundle.getString("code");
			Logger.info("ShareWeiboActivity",
					"bind fail code = " + code);
			// A toast appears only when the bundle carries a non-empty code; without one the
			// failure is only logged.
			if (!TextUtils.isEmpty(code)) {
				Toast.makeText(activity,
						activity.getString(R.string.bindweibo_fail),
						Toast.LENGTH_SHORT).show();
			}
			
			// The web page receives "0", the same result sent on cancel, and only when fromIntent
			// is set.
			if (CommonWebPage.getInstance() != null && activity.fromIntent) {
				CommonWebPage.getInstance().notifyShareResult("0");
				Logger.info("ShareResult", "ShareWeibo share failed -- bindfail!");
			}
		}
	}

	@Override
	public final void onCancel() {
		activity.authorizing = false;
		Toast.makeText(activity, activity.getString(R.string.cancel_bind),
				Toast.LENGTH_SHORT).show();

		if (CommonWebPage.getInstance() != null && activity.fromIntent) {
			CommonWebPage.getInstance().notifyShareResult("0");
			Logger.info("ShareResult", "ShareWeibo share failed -- cancel bind!");
		}
	}

	@Override
	public final void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception) {
		activity.authorizing = false;
		Logger.info("ShareWeiboActivity",
				"bind onWeiboException");
		exception.printStackTrace();
	}
}
