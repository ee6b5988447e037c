package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

final class ResetPasswordResultHandler extends Handler
{

    final ResetPasswordMain owner;

    ResetPasswordResultHandler(ResetPasswordMain activity)
    {
        super();
        owner = activity;
    }

    /**
     * The presenter is cleared before the status is handled; obj must be an XmlDocument or null, or the
     * cast throws.
     */
    public final void handleMessage(Message message)
    {
        owner.presenter = null;
        String status = String.valueOf(message.arg1);
        owner.handleSecurityQuestionResult(status, (XmlDocument)message.obj);
        super.handleMessage(message);
    }
}
