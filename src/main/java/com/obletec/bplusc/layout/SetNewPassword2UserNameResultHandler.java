package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

final class SetNewPassword2UserNameResultHandler extends Handler
{
    final SetNewPassword2UserName owner;

    SetNewPassword2UserNameResultHandler(SetNewPassword2UserName activity)
    {
        super();
        owner = activity;
    }

    /**
     * clearPresenter always runs; the status string goes to handleModifyResult only while the static
     * sInstance is set.
     */
    public final void handleMessage(Message message)
    {
        SetNewPassword2UserName.clearPresenter(owner);
        if (SetNewPassword2UserName.sInstance != null)
        {
            String status = String.valueOf(message.arg1);
            SetNewPassword2UserName.handleModifyResult(owner, status);
        }
        super.handleMessage(message);
    }

}
