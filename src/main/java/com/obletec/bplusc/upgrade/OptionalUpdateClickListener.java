/*
 * Starts the upgrade download from the optional-upgrade popup, following the same steps as the
 * forced update listener but tracking the click as an optional update.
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
final class OptionalUpdateClickListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    
    private final CmReaderDialog popup; 

    OptionalUpdateClickListener(UpgradeDialog dialog, CmReaderDialog mainPopup) {
        super();
        this.dialog = dialog;
        this.popup = mainPopup;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dialogShown = false;
        // With no connection a toast is shown and the method returns, leaving the popup open even
        // though the shown flag has already been cleared.
        if(!NetState.getInstance().isConnected()){
            Toast.makeText(this.dialog, R.string.network_error_hint, Toast.LENGTH_LONG).show();
            return;
        }
        dialog.startDownload();
        
        if (LocalLoginUtil.getInstance() != null) {
            LocalLoginUtil.getInstance().dismissLoginDialog();
        }
        
        // The popup is closed only after the download has been started.
        popup.dismiss();
        
        this.dialog.trackClick("update_optional");
    }
}
