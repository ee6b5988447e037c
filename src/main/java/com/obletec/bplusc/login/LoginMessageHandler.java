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
        // Every message is dropped while AbsPresenter.active is false, including those that write
        // preferences.
        if (!AbsPresenter.active) { return; }
        switch (msg.what) {
            case (int) 1: {
                AppPreferences.setLoginImageId(this.owner.loginImageId);
                BackgroundLoadTask task = new BackgroundLoadTask(this.owner, (byte) 0);
                Integer[] params = {};
                task.execute(params);
                break;
            }
            case (int) 127:
                // arg1 is passed on as a decimal string status code, for example 0 becomes "0".
                LoginModel.access$1900(this.owner, String.valueOf(msg.arg1));
                break;
            case (int) 0x11: // 17
                LoginModel.access$1800(this.owner, msg);
                break;
            case (int) 0x12: // 18
                LoginModel.access$3100(this.owner, String.valueOf(msg.arg1), (XmlDocument) msg.obj);
                break;
            case 44:
                // Only a zero arg1 with a Bundle payload carries a request id. Any other result is
                // ignored.
                if (msg.arg1 == 0 && msg.obj != null) {
                    long reqId = ((Bundle) msg.obj).getLong("req_id");
                    LoginModel.access$2100(this.owner, reqId);
                }
                break;
            case (int) 29:
                LoginModel.access$2200(this.owner, String.valueOf(msg.arg1), (XmlDocument) msg.obj);
                break;
            case 111:
                this.owner.sendBookmarkUpdate();
                break;
            case 112:
                // An arg1 of 0 commits the login day together with a true success flag. Any other
                // value commits only a false flag.
                if (msg.arg1 == 0) {
                    AppPreferences.setLoginDay(LoginModel.access$3400());
                    AppPreferences.setUploadLocationSuc(true);
                    AppPreferences.commit();
                } else {
                    AppPreferences.setUploadLocationSuc(false);
                    AppPreferences.commit();
                }
                break;
            case 116:
                LoginModel.access$2000(msg.arg1);
                break;
            case 126:
                if (msg.arg1 == 0) {
                    LoginModel.access$3300(this.owner);
                }
                break;
            case 141:
                // This is ignored unless a dialog is pending. The dialog is shown on whatever
                // activity is current when the message arrives.
                if (this.owner.pendingDialog) {
                    LoginModel.access$2300(this.owner, CMActivity.getCurrentActivity(), this.owner.includeResponse);
                }
                break;
            case 16: // 16
                LoginModel.access$3200(this.owner, String.valueOf(msg.arg1), (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
