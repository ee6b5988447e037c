/*
 * Handles the never-prompt choice on the optional-upgrade popup: it stores the not-prompt
 * preference, reports an up-to-date result, closes the popup and finishes the activity.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.CmReaderDialog;

/**
 * Listener for never prompt.
 */
final class OptionalDismissSettingsListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    
    private final CmReaderDialog popup; 

    /**
     * Initialize the class
     */
    OptionalDismissSettingsListener(UpgradeDialog dialog, CmReaderDialog mainPopup) {
        super();
        this.dialog = dialog;
        this.popup = mainPopup;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        this.dialog.dialogShown = false;
        AppPreferences.setNotPrompt(true);
        // The preference is committed right after being set, so the choice is saved before the
        // activity finishes.
        AppPreferences.commit();
        // The result here is up-to-date rather than dismissed, unlike the forced dismiss path.
        this.dialog.setResult(UpgradeDialog.resultUpToDate);
        popup.dismiss();
        UpgradeDialog.instanceActive = false;
        
        this.dialog.trackClick("dismiss_optional");
        
        this.dialog.finish();
    }
}
