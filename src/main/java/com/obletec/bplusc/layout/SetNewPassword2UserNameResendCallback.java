/*
 * LoginCallback used when a retry is offered: a true flag makes SetNewPassword2UserName submit the
 * new password again, and false leaves the screen unchanged.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class SetNewPassword2UserNameResendCallback
	implements LoginCallback
{
    final SetNewPassword2UserName owner;

    SetNewPassword2UserNameResendCallback(SetNewPassword2UserName activity)
    {
        super();
        owner = activity;
    }

    public final void resendRequest(boolean flag)
    {
        if (flag)
        {
            owner.submitNewPassword();
        }
    }
}
