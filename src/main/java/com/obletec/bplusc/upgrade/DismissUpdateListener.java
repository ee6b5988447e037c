/*
 * Cancel button of the connect-failure and download-failure dialogs (ids 3 and 4). It drops the
 * cached cancel-confirmation dialog, deletes the temporary file, resets the storage setting,
 * dismisses its dialog and finishes the upgrade activity with the dismissed result.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.ui.CmReaderDialog;

// 下载失败对话框中的取消按钮
final class DismissUpdateListener implements View.OnClickListener {
    private final UpgradeDialog owner;

    private final CmReaderDialog dialog;

    DismissUpdateListener(UpgradeDialog upgradeDialog,
            CmReaderDialog customDialog) {
        owner = upgradeDialog;
        dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        // removeDialog discards the cached id-2 dialog, so a later showDialog(2) rebuilds it.
        owner.removeDialog(2);

        // 停止更新时，删除临时文件
        if (owner.tempFilePath != null
                && !"".equals(owner.tempFilePath)) {
            HttpUtils.deleteFile(owner.tempFilePath);
        }

        owner.resetStorePosition();

        owner.setResult(UpgradeDialog.resultDismissed);
        dialog.dismiss();

        // 更新结束时，设置升级标识为false
        UpgradeDialog.instanceActive = false;
        // 如果是从书架进入的升级
        if (owner.returnToShelf) {
            LocalMainActivity.getInstance().logoutAndExit();
        }
        owner.finish();
    }
}
