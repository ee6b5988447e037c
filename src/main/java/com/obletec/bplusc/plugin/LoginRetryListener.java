/*
 * Login callback for the error dialog: after a successful login it resends the default request
 * through the plugin screen's poller.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryListener implements LoginCallback
{
	final PluginInfoHandler handler;

	LoginRetryListener( PluginInfoHandler handler )
	{
		this.handler = handler;
	}

	public final void resendRequest( boolean loginSuccess )
	{
		if (loginSuccess)
		{
			handler.pluginInfo.poller.sendDefault();
		}
	}
}
