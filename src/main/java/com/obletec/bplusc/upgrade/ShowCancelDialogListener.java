/*
 * Cancel button on the progress dialog (id 1). It hides the progress dialog and asks, through the
 * cancel-confirmation dialog (id 2), whether to stop the upgrade.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.CmReaderDialog;

// 下载进度对话框中的取消按钮
final class ShowCancelDialogListener implements View.OnClickListener {
    private final UpgradeDialog owner;

    private final CmReaderDialog dialog;

    ShowCancelDialogListener(UpgradeDialog upgradeDialog,
            CmReaderDialog customDialog) {
        owner = upgradeDialog;
        dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        // 取消升级文件下载,显示用户是否取消升级对话框
        dialog.dismiss();
        owner.showDialog(2);
    }
}
