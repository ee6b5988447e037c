/*
 * Handles the server reply to a long-token login, keyed on the status code in arg1. On "0" it
 * parses client info from the XML, stores the client key on the owner, and applies the login as
 * mode 1 when the client is enabled, or as mode 2 once the stored update counter exceeds 3 and
 * prompting isn't suppressed; otherwise it increments the counter. On "7071" it clears
 * authentication and restarts auto login with no result handler.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.Logger;

/**
 * 处理长token登录后服务器返回的信息
 * <ul>
 * <li>返回码为"0"时解析客户端信息，按其状态和更新计数决定是否提示。</li>
 * <li>返回码为"7071"时重置状态并重新自动登录。</li>
 * </ul>
 */
final class LongTokenHandler extends Handler {
    final LoginModel owner;

    LongTokenHandler(LoginModel owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String statusCodeString = String.valueOf(msg.arg1);// 响应的code
        Logger.debug("longtoken", "[LoginModel] longTokenLogin 222 status =" + statusCodeString);
        if (statusCodeString != null) {
            int updateCount;
            if (statusCodeString.equalsIgnoreCase("0")) {
                XmlDocument xmlResponseDocument = (XmlDocument) msg.obj;
                if (xmlResponseDocument != null) {
                    Register_ClientInfo clientInfo = HttpUtils.parseUpdateInfo(xmlResponseDocument);
                    this.owner.loginAccount = clientInfo.getClientKey();
                    if (this.owner.loginAccount != null) {
                        try {
                            // The counter is stored as a string; a non-numeric value throws
                            // NumberFormatException, which is caught below, and then nothing else
                            // happens.
                            updateCount = Integer.parseInt(AppPreferences.getUpdateCounter());
                            Logger.debug("longtoken", "[LoginModel] longTokenLogin 333 _updateCout =" + Integer.parseInt(AppPreferences.getUpdateCounter()));
                            Logger.debug("longtoken", "[LoginModel]  isShow =" + AppPreferences.isNotPrompt());

                            if (clientInfo.isEnabled()) {
                                LoginModel.applyLongTokenLogin(this.owner, 1, clientInfo.getClientKey());
                            }
                            else {
                                // Example: counter "3" with prompting allowed stores "4"; on the
                                // next disabled reply 4 > 3, so mode 2 is applied and the counter
                                // stays at "4".
                                if (updateCount > 3 && !AppPreferences.isNotPrompt()) {
                                    LoginModel.applyLongTokenLogin(this.owner, 2, clientInfo.getClientKey());
                                } else {
                                    AppPreferences.setUpdateCounter(String.valueOf(updateCount + 1));
                                    AppPreferences.commit();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // 返回码为7071时重置后重新自动登录
            else if (statusCodeString.equalsIgnoreCase("7071")) {
                // Authentication is cleared before auto login so the retry does not reuse the old
                // state.
                LoginModel.clearAuthenticated();
                owner.autoLogin((Handler) null);
            }

        }
    }
}
