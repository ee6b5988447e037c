/*
 * Dispatches LoginModel's result messages by their what code, passing each to a LoginModel helper
 * or a preference update. Every message is dropped while AbsPresenter.active is false. Status
 * codes in arg1 are turned into strings before being passed on, and codes not listed fall through
 * with no effect.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;

/**
 * LoginModel 的消息处理类
 */
final class LoginMessageHandler extends Handler {
    final LoginModel owner;

    LoginMessageHandler(LoginModel owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // This early return means results arriving after presenters are deactivated change
        // nothing, not even the preference writes below.
        if (!AbsPresenter.active) { return; }
        switch (msg.what) {
            case 1: {
                AppPreferences.setLoginImageId(this.owner.loginImageId);
                // Code 1 saves the owner's current login image id first, then starts a background
                // load with an empty parameter array.
                BackgroundLoadTask task = new BackgroundLoadTask(this.owner, (byte) 0);
                Integer[] params = {};
                task.execute(params);
                break;
            }
            case 127:
                LoginModel.handleTouristInfo(this.owner, String.valueOf(msg.arg1));
                break;
            case 0x11: // 17
                LoginModel.handleUserInfo(this.owner, msg);
                break;
            case 0x12: // 18
                LoginModel.handleToken(this.owner, String.valueOf(msg.arg1), (XmlDocument) msg.obj);
                break;
            case 44:
                // A confirmed request is logged only for a zero status with a payload; the
                // payload's req_id long is the id passed on.
                if (msg.arg1 == 0 && msg.obj != null) {
                    long reqId = ((Bundle) msg.obj).getLong("req_id");
                    LoginModel.logRequestConfirmed(this.owner, reqId);
                }
                break;
            case 29:
                LoginModel.forwardDescriptions(this.owner, String.valueOf(msg.arg1), (XmlDocument) msg.obj);
                break;
            case 111:
                this.owner.sendBookmarkUpdate();
                break;
            case 112:
                // A zero status stamps today's login day and marks the location upload as
                // successful; any other status only clears the success flag, and both branches
                // commit.
                if (msg.arg1 == 0) {
                    AppPreferences.setLoginDay(LoginModel.currentDate());
                    AppPreferences.setUploadLocationSuc(true);
                    AppPreferences.commit();
                } else {
                    AppPreferences.setUploadLocationSuc(false);
                    AppPreferences.commit();
                }
                break;
            case 116:
                LoginModel.handleSmsLoginAck(msg.arg1);
                break;
            case 126:
                if (msg.arg1 == 0) {
                    LoginModel.reloadLoginImage(this.owner);
                }
                break;
            case 141:
                // Failure is reported only when the owner has a dialog pending, using the current
                // foreground activity.
                if (this.owner.pendingDialog) {
                    LoginModel.reportPendingLoginFailure(this.owner, CMActivity.getCurrentActivity(), this.owner.includeResponse);
                }
                break;
            case 16: // 16
                LoginModel.handleAuthenticated(this.owner, String.valueOf(msg.arg1), (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
