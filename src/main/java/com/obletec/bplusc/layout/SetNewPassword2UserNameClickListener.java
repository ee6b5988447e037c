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
     * access$900 runs after checkInput on every click, whatever checkInput found.
     */
    public final void onClick(View view)
    {
        owner.checkInput();
        SetNewPassword2UserName.access$900(owner);
    }
}
