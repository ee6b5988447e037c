/*
 * Holds one CustomAlertDialog and dismisses it whenever the attached view is clicked; no other
 * state is read or changed.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogDismissOnClickListener
	implements android.view.View.OnClickListener
{
	private final CustomAlertDialog dialog;
	
	DialogDismissOnClickListener(CustomAlertDialog dialog)
    {
    	this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
