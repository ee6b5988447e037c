/*
 * Cancel button of the cancel-confirmation dialog (id 2): returns to the progress dialog. Because
 * id 1 is still cached, showDialog(1) redisplays the same instance whose views the activity's
 * progress fields point to.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.CmReaderDialog;

// 取消升级对话框中的取消按钮
final class ShowProgressDialogListener implements View.OnClickListener {
    private final UpgradeDialog owner;

    private final CmReaderDialog dialog;

    ShowProgressDialogListener(UpgradeDialog upgradeDialog,
            CmReaderDialog cancelDialog) {
        owner = upgradeDialog;
        dialog = cancelDialog;
    }

    @Override
    public final void onClick(View v) {
        // 取消"不下载"选项时，返回正在下载页面
        owner.showDialog(1);
        dialog.dismiss();
    }
}
