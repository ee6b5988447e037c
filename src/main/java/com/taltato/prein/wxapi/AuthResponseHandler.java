/*
 * Receives token and user-info replies on the handler's thread and drives the login chain. An
 * access-token reply triggers a token refresh, and a refresh reply triggers the user-info request.
 * The user-info reply ends in postWxLogin. message.what carries the RequestType ordinal, and the
 * body sits under the "response" key.
 */
package com.taltato.prein.wxapi;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

final class AuthResponseHandler extends Handler {
	final WXEntryActivity activity;

	AuthResponseHandler(WXEntryActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		String response = message.getData().getString("response");
		Logger.debug(this.activity.TAG,"response type is " + RequestType.values()[message.what]);
		// A missing body or the text "null" counts as failure, and the login screen, if an
		// instance exists, receives a null result.
		if ((StringUtils.isEmpty(response))
				|| (response.equals("null"))) {
			Logger.error(this.activity.TAG, "mm sdk authenticate failed!");
			if (LoginActivity.getInstance() != null) {
				LoginActivity.getInstance().onWxAuthResult(null);
			}
		} else {
			switch (message.what) {
			case 0:
				this.activity.parseAccessToken(response);
				this.activity.authRequest.refreshAccessToken(
						this.activity.refreshToken, this.activity.authHandler);
				break;
			case 1:
				this.activity.parseAccessToken(response);
				this.activity.authRequest.requestUserInfo(
						this.activity.accessToken, this.activity.openId,
						this.activity.authHandler);
				break;
			case 2:
				this.activity.parseUserInfo(response);
				this.activity.postWxLogin();
				break;
			}
		}
	}
}
