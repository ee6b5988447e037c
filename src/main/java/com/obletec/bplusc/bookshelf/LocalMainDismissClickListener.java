/*
 * Click listener that dismisses the dialog it was built with when its button is clicked.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class LocalMainDismissClickListener implements View.OnClickListener
{

    LocalMainDismissClickListener(LocalMainActivity activity, CustomAlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
	{
        dialog.dismiss();
	}
    
    private final LocalMainActivity activity;
    private final CustomAlertDialog dialog;
    
}
