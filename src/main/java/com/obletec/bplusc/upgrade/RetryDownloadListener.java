/*
 * Retries the upgrade download from the connect-failure or download-failure dialog, but only while
 * the network is connected.
 */
package com.obletec.bplusc.upgrade;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ui.CmReaderDialog;

// 下载失败对话框中的重新下载按钮
final class RetryDownloadListener implements
        View.OnClickListener {
    private final UpgradeDialog owner;
    private final Context context;
    private final CmReaderDialog dialog;

    RetryDownloadListener(UpgradeDialog upgradeDialog,
            Context dialogContext, CmReaderDialog customDialog) {
        owner = upgradeDialog;
        context = dialogContext;
        dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        
        // When offline, only a toast is shown and the failure dialog stays open for another try.
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(context, R.string.network_error_hint,
                    Toast.LENGTH_SHORT).show();
        }
        else {
            // The cached confirmation dialog and the failure dialog recorded in errorDialogType
            // are discarded, so startDownload and any later failure get freshly built instances.
            owner.removeDialog(2);
            if (owner.errorDialogType == 3) {
                owner.removeDialog(3);
            }
            else if (owner.errorDialogType == 4) {
                owner.removeDialog(4);
            }
            
            owner.startDownload();
            dialog.dismiss();
        }
    }
}
