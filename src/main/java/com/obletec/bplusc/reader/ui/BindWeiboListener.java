/*
 * Handles the outcome of a Sina Weibo authorization for the user-info screen. A valid token is
 * stored, the screen's weiboBound flag is set, the shown status is refreshed and the flag is
 * saved. An invalid result is logged, and a failure toast appears only when the bundle carries a
 * "code". Cancel shows a toast and an SDK exception is only logged. All state goes through the
 * management activity's fields and AppPreferences.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

/**
 * Receives the result of the Sina Weibo authorization.
 */
final class BindWeiboListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

	@Override
	public final void onComplete(Bundle values) {

		// The parsed token is kept on the activity as weiboShareHandler, so other code there can
		// reach the same token.
		this.management.weiboShareHandler = com.sina.weibo.sdk.auth.Oauth2AccessToken
				.parseAccessToken(values);
		if (this.management.weiboShareHandler.isSessionValid()) {
			// 保存微博的access token
			AppPreferences.setWeiboToken(this.management.weiboShareHandler);
			this.management.weiboBound = true;
			// 设置为weibo绑定状态
			this.management.refreshWeiboStatus();
			// The bound flag is set before commit so the same commit covers both it and the token
			// saved above.
			AppPreferences.setBindWeibo(this.management.weiboBound);
			AppPreferences.commit();
			Toast.makeText(
					this.management,
					this.management.getResources().getString(
							R.string.bind_sina_success), Toast.LENGTH_SHORT)
					.show();
			Logger.info("BindWeiBo", "bind success");
		} else {
			String code = values.getString("code");
			Logger.info("BindWeiBo", "bind fail code = " + code);
			// Without a code the failure stays silent apart from the log line above.
			if (!TextUtils.isEmpty(code)) {
				Toast.makeText(
						this.management,
						this.management.getString(R.string.bindweibo_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void onCancel() {
		Toast.makeText(this.management,
				this.management.getString(R.string.cancel_bind),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
		Logger.info("BindWeiBo", "bind onWeiboException");
		e.printStackTrace();
	}

	/**
	 * Instantiates a new bind weibo listener.
	 * 
	 * @param management
	 *            the management
	 */
	BindWeiboListener(final UserInfoManagement management) {
		this.management = management;
	}

	/** The management. */
	final UserInfoManagement management;

}
