/*
 * Click listener that dismisses the CustomAlertDialog given to it; the UpgradeMiguAccount
 * reference is kept in account but is not used when the click arrives.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class UpgradeMiguAccountDismissListener
	implements android.view.View.OnClickListener
{
	private final CustomAlertDialog dialog;
	
    final UpgradeMiguAccount account;

    UpgradeMiguAccountDismissListener(UpgradeMiguAccount account, CustomAlertDialog dialog)
    {
        super();
        this.account = account;
        
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
