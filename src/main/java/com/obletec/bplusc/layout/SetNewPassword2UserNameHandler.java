/*
 * Main-thread handler for the password strength check reply of SetNewPassword2UserName; it follows
 * the phone-number variant but ends with the owner's static clearCheckPresenter.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class SetNewPassword2UserNameHandler extends Handler
{
    final SetNewPassword2UserName owner;

    SetNewPassword2UserNameHandler(SetNewPassword2UserName activity)
    {
        super();
        owner = activity;
    }

    /**
     * Hides progress and logs arg1; only what 142 goes to handleCheckResult, while clearCheckPresenter runs
     * for every message.
     */
    public final void handleMessage(Message message)
    {
        // The base Handler.handleMessage does nothing by default, so calling it first has no
        // effect on the steps below.
        super.handleMessage(message);
        owner.dismissProgressDialog();
        String status = String.valueOf(message.arg1);
        Logger.info("CMActivity", (new StringBuilder("mHandleResultHandler status = ")).append(status).toString());
        int what = message.what;
        if (142 == what)
        {
            owner.handleCheckResult(status, what);
        }
        SetNewPassword2UserName.clearCheckPresenter(owner);
    }
}
