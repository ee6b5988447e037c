package com.obletec.bplusc.layout;

import android.view.View;

final class VerifyCodeResendClickListener
    implements android.view.View.OnClickListener {

    final GetVerifyCode4Reset verifyCode;

    VerifyCodeResendClickListener(GetVerifyCode4Reset resetActivity)
    {
        verifyCode = resetActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The submit button: a code that passes the check is sent with the new password.
        if (verifyCode.checkVerifyCode())
        {
            verifyCode.hideInputMethod();
            verifyCode.submitResetPassword();
        }
    }
}
