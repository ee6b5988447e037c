/*
 * Dismisses the given CustomAlertDialog when the bound view is clicked; the ResetPasswordMain
 * passed in is stored as owner and plays no part in the click.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogCloseListener
	implements android.view.View.OnClickListener
{
	private final CustomAlertDialog dialog;
	
    final ResetPasswordMain owner;

    DialogCloseListener(ResetPasswordMain activity, CustomAlertDialog dialog)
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
