/*
 * Dialog button listener for SetNewPassword2Phonenumber that only dismisses the CustomAlertDialog
 * passed in; the owner activity is stored but not touched on click.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class SetNewPassword2DialogListener
	implements android.view.View.OnClickListener
{
	private final CustomAlertDialog		dialog;
	
    final SetNewPassword2Phonenumber owner;

    SetNewPassword2DialogListener(SetNewPassword2Phonenumber activity, CustomAlertDialog dialog)
    {
        super();
        owner = activity;
        
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
