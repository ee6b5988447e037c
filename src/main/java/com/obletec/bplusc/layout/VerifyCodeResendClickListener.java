package com.obletec.bplusc.layout;

import android.view.View;

final class VerifyCodeResendClickListener
    implements android.view.View.OnClickListener {

    final GetVerifyCode4Reset verifyCode;

    VerifyCodeResendClickListener(GetVerifyCode4Reset getverifycode4reset)
    {
        verifyCode = getverifycode4reset;
    }

    @Override
    public final void onClick(View view)
    {
        // Resend is ignored while a code cannot be requested yet. Otherwise the input is cleared
        // before the countdown restarts.
        if (GetVerifyCode4Reset.isCodeRequestable(verifyCode))
        {
            verifyCode.resetInput();
            GetVerifyCode4Reset.startCountDown(verifyCode);
        }
    }
}
