/*
 * Retry hook for the 7071 error dialog on the TTS screen: after a successful login it has the
 * screen's loader send its default request again, and after a failed login it does nothing.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.LoginCallback;

final class PluginLoginRetryCallback implements LoginCallback {
    final PluginListHandler handler;

    PluginLoginRetryCallback(PluginListHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void resendRequest(boolean loginSuccessToResend) {
        // true, 继续发送请求, false, 请求失败
        if (loginSuccessToResend) {
            handler.ttsManagement.pluginLoader.sendDefault();
        }
    }
}
