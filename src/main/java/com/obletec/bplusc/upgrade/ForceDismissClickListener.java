/*
 * Closes the forced-upgrade popup without updating: it sets the dismissed result, clears the
 * shared shown and active flags and dismisses the popup before finishing the activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.ui.CmReaderDialog;

/**
 * Exit the application when check is not passed
 */
final class ForceDismissClickListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    
    private final CmReaderDialog popup;

    ForceDismissClickListener(UpgradeDialog dialog, CmReaderDialog mainPopup) {
        super();
        this.dialog = dialog;
        this.popup = mainPopup;
    }

    @Override
    public final void onClick(View v) {
         this.dialog.setResult(UpgradeDialog.resultDismissed);
        this.dialog.dialogShown = false;
        this.popup.dismiss();
        UpgradeDialog.instanceActive = false;
        // When returnToShelf is set, the main activity logs out and exits before the click is
        // tracked and the activity finishes.
        if (this.dialog.returnToShelf) {
            LocalMainActivity.getInstance().logoutAndExit();
        }
        
        this.dialog.trackClick("dismiss_force");
        
        this.dialog.finish();
    }
}
