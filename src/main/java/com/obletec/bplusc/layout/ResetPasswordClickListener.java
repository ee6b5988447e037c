/*
 * Click handler for the reset button: when ResetPasswordMain accepts the account name, it cancels
 * any pending request before sending a fresh account check.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class ResetPasswordClickListener
	implements android.view.View.OnClickListener
{

    final ResetPasswordMain owner;

    ResetPasswordClickListener(ResetPasswordMain activity)
    {
        super();
        owner = activity;
    }

    public final void onClick(View view)
    {
    	if (owner.checkAccountName())
		{
            owner.cancelRequest();
            owner.sendCheckAccountRequest();
        }
    }
}
