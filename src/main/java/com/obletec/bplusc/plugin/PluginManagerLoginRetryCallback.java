/*
 * Retries the font-list request after the error dialog's login step. A successful login makes the
 * handler's manager call requestFontPlugins again, so the reply returns to PluginManagerHandler;
 * an unsuccessful login does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.LoginCallback;

final class PluginManagerLoginRetryCallback implements LoginCallback {
	final PluginManagerHandler handler;

	PluginManagerLoginRetryCallback(PluginManagerHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void resendRequest(boolean isSuccess) {
		if (isSuccess) {
			com.neusoft.track.g.TrackLog.log("hxw","return  send visitor login and send font request again");
			handler.manager.requestFontPlugins();
		}
	}
}
