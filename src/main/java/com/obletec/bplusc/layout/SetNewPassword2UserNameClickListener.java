package com.obletec.bplusc.layout;

import android.view.View;

final class SetNewPassword2UserNameClickListener
	implements android.view.View.OnClickListener
{
    final SetNewPassword2UserName owner;

    SetNewPassword2UserNameClickListener(SetNewPassword2UserName activity)
    {
        super();
        owner = activity;
    }

    /**
     * The keyboard is hidden, then the input is checked and sent to the strength check.
     */
    public final void onClick(View view)
    {
        owner.hideInputMethod();
        SetNewPassword2UserName.validateAndCheckPassword(owner);
    }
}
