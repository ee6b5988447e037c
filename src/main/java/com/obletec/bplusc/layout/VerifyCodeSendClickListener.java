/*
 * Click listener for the send button; each click asks GetVerifyCode4Reset for a new verification
 * code and makes no check of its own.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class VerifyCodeSendClickListener
    implements android.view.View.OnClickListener {

    final GetVerifyCode4Reset verifyCode;

    VerifyCodeSendClickListener(GetVerifyCode4Reset resetActivity)
    {
        verifyCode = resetActivity;
    }

    @Override
    public final void onClick(View view)
    {
        verifyCode.requestVerifyCode();
    }
}
