/*
 * Closes the one-button message dialog (no free space or no storage card) and ends the upgrade
 * activity with the dismissed result, clearing the single-instance flag first.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.CmReaderDialog;

// 提示消息对话框中的确认按钮
final class ConfirmExitListener implements View.OnClickListener {
    private final UpgradeDialog owner;

    private final CmReaderDialog dialog;

    ConfirmExitListener(UpgradeDialog upgradeDialog, CmReaderDialog messageDialog) {
        owner = upgradeDialog;
        dialog = messageDialog;
    }

    @Override
    public final void onClick(View v) {
        owner.setResult(UpgradeDialog.resultDismissed);
        dialog.dismiss();

        // 更新结束时，设置升级标识为false
        UpgradeDialog.instanceActive = false;
        owner.finish();

    }
}
