/*
 * LoginCallback for ResetPasswordMain: a true flag makes resendRequest ask the owner for a new
 * verify code, and false leaves everything as it is.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class ResetPasswordResendCallback
	implements LoginCallback
{
    final ResetPasswordMain owner;

    ResetPasswordResendCallback(ResetPasswordMain activity)
    {
        super();
        owner = activity;
    }

    public final void resendRequest(boolean flag)
    {
        if (flag)
        {
            owner.requestVerifyCode();
        }
    }
}
