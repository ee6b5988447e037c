/*
 * Dialog cancel listener that copies the state of the owner's dontWarnCheckBox into the
 * cloud-sync-remind preference whenever the dialog is cancelled.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

import com.obletec.bplusc.preferences.AppPreferences;

final class CheckboxCancelListener implements DialogInterface.OnCancelListener
{

    CheckboxCancelListener(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Checked stores true and unchecked stores false, so the preference always mirrors the box
        // at cancel time.
        if (owner.dontWarnCheckBox.isChecked())
        {
            AppPreferences.setCloudSynRemind(true);
        }
        else
        {
            AppPreferences.setCloudSynRemind(false);
        }
    }

    private final LocalLoginUtil owner;
}
