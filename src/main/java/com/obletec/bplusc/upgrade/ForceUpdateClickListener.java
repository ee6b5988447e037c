/*
 * Starts the upgrade download from the forced-upgrade popup once the network is reachable, then
 * closes any login dialog and the popup and tracks the click.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ui.CmReaderDialog;

/**
 * Perform update when the check is passed
 */
final class ForceUpdateClickListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    
    private final CmReaderDialog popup; 

    ForceUpdateClickListener(UpgradeDialog dialog, CmReaderDialog mainPopup) {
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
        // The shown flag is cleared before the network check, so it stays false even when the
        // click returns early.
        this.dialog.dialogShown = false;
        if(!NetState.getInstance().isConnected()){
            Toast.makeText(this.dialog, R.string.network_error_hint, Toast.LENGTH_LONG).show();
            // Without a connection only a toast is shown, and the popup stays open so the user can
            // press again.
            return;
        }
        dialog.startDownload();

        if (LocalLoginUtil.getInstance() != null) {
            LocalLoginUtil.getInstance().dismissLoginDialog();
        }

        popup.dismiss();
        
        this.dialog.trackClick("update_force");
    }
}
