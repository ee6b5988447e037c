/*
 * Handles the reply to a Weibo unbind request. The loading dialog is dismissed in both outcomes.
 * Only a JSON reply whose "result" is "true", in any case, clears weiboBound, refreshes the
 * status, saves the flag, clears the stored token and toasts. Any other reply leaves state
 * unchanged, with a log line only for JSON errors or SDK exceptions.
 */
package com.obletec.bplusc.reader.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the response of the Sina Weibo unbind request.
 */
final class UnbindWeiboListener implements com.sina.weibo.sdk.net.RequestListener {

	@Override
	public final void onComplete(String response) {
		// 进程条对话框取消
		UserInfoManagement.dismissLoadingDialog(this.management);

		if (!TextUtils.isEmpty(response)) {

			try {
				JSONObject rootJson = new JSONObject(response);

				// getString throws JSONException when "result" is missing, and the catch below
				// logs it.
				String result = rootJson.getString("result");

				if ("true".equalsIgnoreCase(result)) {

					this.management.weiboBound = false;

					this.management.refreshWeiboStatus();
					AppPreferences.setBindWeibo(this.management.weiboBound);
					// Clearing the stored token undoes what BindWeiboListener saved on a
					// successful bind.
					AppPreferences.setWeiboToken((com.sina.weibo.sdk.auth.Oauth2AccessToken) null);
					AppPreferences.commit();
					Toast.makeText(
							this.management,
							this.management.getResources().getString(
									R.string.unbind_sina_success),
							Toast.LENGTH_SHORT).show();

					Logger.info("BindWeiBo", "unbind success");
				}
			} catch (JSONException e) {
				Logger.info("BindWeiBo", "unbind JSONException");
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
		UserInfoManagement.dismissLoadingDialog(this.management);
		Logger.info("BindWeiBo", "unbind onWeiboException" + e);
		e.printStackTrace();
	}

	/**
	 * Instantiates a new unbind weibo listener.
	 * 
	 * @param management
	 *            the management
	 */
	UnbindWeiboListener(final UserInfoManagement management) {
		this.management = management;
	}

	/** The management. */
	final UserInfoManagement management;

}
