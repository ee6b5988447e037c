/*
 * Submit-button listener for SetNewPassword2Phonenumber: it passes on to the password strength
 * check through the owner's static input check, and a false result stops there with no further
 * action.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class SetNewPassword2ClickListener
	implements android.view.View.OnClickListener
{
    final SetNewPassword2Phonenumber owner;

    SetNewPassword2ClickListener(SetNewPassword2Phonenumber activity)
    {
        super();
        owner = activity;
    }

    /**
     * Checks password strength only when checkPasswordInput returns true for the owner.
     */
    public final void onClick(View view)
    {
        if (SetNewPassword2Phonenumber.checkPasswordInput(owner))
        {
            owner.checkPasswordStrength();
        }
    }
}
