/*
 * Confirm-button listener that starts a bookshelf cloud sync and saves the checkbox preference. On
 * click it builds a LocalBookShelfCloud on the current CMActivity, points its callback at the main
 * activity's shelf presenter, starts the sync, writes the dontWarnCheckBox state to the
 * cloud-sync-remind preference and cancels the dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CheckboxConfirmLoadingListener implements View.OnClickListener
{

    CheckboxConfirmLoadingListener(LocalLoginUtil owner, CustomAlertDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
    {
        loadingDialog = new LocalBookShelfCloud(CMActivity.getCurrentActivity());
        // LocalMainActivity.getInstance() must be non-null here, because its presenter is fetched
        // without a check.
        loadingDialog.setCallback(LocalMainActivity.getInstance().getShelfPresenter());
        loadingDialog.startSync();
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
    /**
     * Kept in a field so the sync object stays referenced after onClick returns; each click
     * replaces it.
     */
    private LocalBookShelfCloud loadingDialog;
    
}
