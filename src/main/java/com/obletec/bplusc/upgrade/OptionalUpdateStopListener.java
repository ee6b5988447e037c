/*
 * Starts the upgrade download from the static reminder dialog once the network is reachable.
 * Unlike the other update listeners, it also stops the listening-book controller when one exists,
 * then closes any login dialog and the reminder and tracks the click as an optional update.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;

/**
 * Perform update when the check is passed
 */
final class OptionalUpdateStopListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    
    OptionalUpdateStopListener(UpgradeDialog dialog) {
        super();
        
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) { 
        this.dialog.dialogShown = false;
        if(!NetState.getInstance().isConnected()){
            Toast.makeText(this.dialog, R.string.network_error_hint, Toast.LENGTH_LONG).show();
            return;
        }
        dialog.startDownload();

        // Both the manager and its controller may be null, so each is checked before stop is
        // called.
        if (ListeningBookManager.getInstance() != null && ListeningBookManager.getInstance().getController() != null) {
            ListeningBookManager.getInstance().getController().stop();
        }

        if (LocalLoginUtil.getInstance() != null) {
            LocalLoginUtil.getInstance().dismissLoginDialog();
        }
        
        // The reminder is a static field that the other listeners also dismiss, so it is
        // null-checked here.
        if (UpgradeDialog.reminderDialog != null) {
            UpgradeDialog.reminderDialog.dismiss();
        }
        
        this.dialog.trackClick("update_optional");
    }
}
