/*
 * Click listener whose only effect is dismissing the CustomAlertDialog handed to its constructor,
 * so that dialog must be non-null when a click arrives.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogCloseOnClickListener
	implements android.view.View.OnClickListener
{
	private final CustomAlertDialog dialog;
	
	DialogCloseOnClickListener(CustomAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
