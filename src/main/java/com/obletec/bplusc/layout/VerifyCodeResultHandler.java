/*
 * Receives the reply to a request made by GetVerifyCode4Reset, closes its progress dialog, and
 * passes arg1 as a status string, together with what, to handleResult.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class VerifyCodeResultHandler extends Handler {

    final GetVerifyCode4Reset verifyCode;

    VerifyCodeResultHandler(GetVerifyCode4Reset resetActivity)
    {
        super();
        verifyCode = resetActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // The progress dialog is closed first, before the result is handled.
        verifyCode.dismissProgressDialog();
        String status = String.valueOf(message.arg1);
        Logger.debug("CMActivity", (new StringBuilder("mHandleResultHandler status = ")).append(status).toString());
        verifyCode.handleResult(status, message.what);
        // The presenter is dropped after every result, success or failure.
        verifyCode.presenter = null;
    }
}
