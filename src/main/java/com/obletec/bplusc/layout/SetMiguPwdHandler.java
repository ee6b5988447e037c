package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class SetMiguPwdHandler extends Handler
{
    final SetMiguPwdActivity owner;

    SetMiguPwdHandler(SetMiguPwdActivity activity)
    {
        super();
        owner = activity;
    }

    /**
     * Hides progress and logs arg1; only what 142 reaches handleResultCode, and the presenter is
     * dropped after every message.
     */
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        owner.dismissProgressDialog();
        String s = String.valueOf(message.arg1);
        Logger.info("CMActivity", (new StringBuilder("mHandleResultHandler status = ")).append(s).toString());
        int j = message.what;
        if (142 == j)
        {
            owner.handleResultCode(s, j);
        }
        owner.presenter = null;
    }
}
