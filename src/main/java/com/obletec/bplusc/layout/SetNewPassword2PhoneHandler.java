/*
 * Receives the password check reply for SetNewPassword2Phonenumber on the main thread and turns
 * arg1 into a status string before routing it.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class SetNewPassword2PhoneHandler extends Handler
{
    final SetNewPassword2Phonenumber owner;

    SetNewPassword2PhoneHandler(SetNewPassword2Phonenumber activity)
    {
        super();
        owner = activity;
    }

    /**
     * Hides progress and logs arg1; only what 142 reaches handleCheckResult, and the presenter is dropped
     * for every message.
     */
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        owner.dismissProgressDialog();
        String status = String.valueOf(message.arg1);
        Logger.info("CMActivity", (new StringBuilder("mHandleResultHandler status = ")).append(status).toString());
        int what = message.what;
        if (142 == what)
        {
            owner.handleCheckResult(status, what);
        }
        // Placed after the routing, so handleCheckResult runs before clearPresenter; a message
        // with any other what skips the check but still reaches this call.
        SetNewPassword2Phonenumber.clearPresenter(owner);
    }
}
