/*
 * Dismisses the CustomAlertDialog supplied at construction on every click; the field is final, so
 * one listener always targets the same dialog.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogDismissListener
	implements android.view.View.OnClickListener
{
	private final CustomAlertDialog dialog;
	
    DialogDismissListener(CustomAlertDialog dialog)
    {
    	this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
