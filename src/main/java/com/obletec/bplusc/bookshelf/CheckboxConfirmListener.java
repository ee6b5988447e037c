/*
 * Click listener for a dialog's confirm button. It saves the state of the owner's dontWarnCheckBox
 * as the cloud-sync-remind preference, writing true when checked and false when not, and then
 * cancels the dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CheckboxConfirmListener implements View.OnClickListener
{

    CheckboxConfirmListener(LocalLoginUtil owner, CustomAlertDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
    {
        if (owner.dontWarnCheckBox.isChecked())
        {
            AppPreferences.setCloudSynRemind(true);
        }
        else
        {
            AppPreferences.setCloudSynRemind(false);
        }
        dialog.cancel();
    }
    
    private final LocalLoginUtil owner;
    private final CustomAlertDialog dialog;
}
