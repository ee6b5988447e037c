/*
 * Confirm button of the cancel-upgrade dialog (id 2). It deletes the temporary file, pauses all
 * downloads, removes the update config and package, and records a statistics event and an install
 * ack. It then closes the dialog and ends the owning UpgradeDialog. It reads the owner's
 * package-private fields (tempFilePath, returnToShelf, the ack timing fields) directly.
 */
package com.obletec.bplusc.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.CmReaderDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StorageUtil;

// 取消升级对话框中的确认按钮
final class CancelUpdateListener implements View.OnClickListener {
    private final UpgradeDialog owner;

    private final Context context;

    private final CmReaderDialog dialog;

    CancelUpdateListener(UpgradeDialog upgradeDialog,
            Context dialogContext, CmReaderDialog customDialog) {
        owner = upgradeDialog;
        context = dialogContext;
        dialog = customDialog;
    }

    @Override
    public final void onClick(View v) {
        // 停止更新时，删除临时文件
        if (owner.tempFilePath != null
                && !"".equals(owner.tempFilePath)) {
            HttpUtils.deleteFile(owner.tempFilePath);
        }

        // 暂停全部下载
        new DownloadContentPresenter(null,
                DownloadAction.DOWNLOAD_ALL_PAUSE).send((Bundle) null);

        owner.resetStorePosition();

        owner.setResult(UpgradeDialog.resultDismissed);

        // With mounted storage the name matches the package file that startDownload clears for the
        // same URL hash; otherwise the internal data directory is used. checkSDCard also sends a
        // tracking event whenever storage is unmounted.
        String bookName;
        String updateUrl = AppPreferences.getUpdateUrl();
        if (UpgradeDialog.checkSDCard()) // SD卡存在
        {
            bookName = StorageUtil.getRootPath()
                    + "/com.taltato.prein/Books/"
                    + HttpUtils.hashOf(updateUrl)
                    + ".apk";
        }
        else 
        {
            bookName = "/data/data/com.taltato.prein/"
                    + HttpUtils.hashOf(updateUrl)
                    + ".apk";
        }
        
        String cfgName = StorageUtil.getRootPath()
                + "/com.taltato.prein/Books/_update.cfg";

        // 删除下载时的升级配置文件
        HttpUtils.deleteFile(cfgName);
        // 删除下载的升级包
        HttpUtils.deleteFile(bookName);

        // The statistics event and the ack below both record a user-deleted task: isSuccessful
        // "0", type "1", isNormal "1" and no error code.
        StatisticsHelper.onEventWithValue(context,
                "successRate_update",
                "task_delete");
        
        // 任务删除情况，发送安装客户端ack
        owner.sendInstallAck("0", "1", "1", null, AppConfig.appVersion,
                owner.startTime, owner.endTime, owner.fileSize, owner.elapsedTime);
        Logger.info("InstallSoftAck",
                "upgrade cancel by user ack!");
        
        // Dismissing before finish() keeps the dialog's window from outliving the activity.
        dialog.dismiss();
        
        // 如果是从书架进入的升级
        if (owner.returnToShelf) {
            LocalMainActivity.getInstance().logoutAndExit();
        }
        // 更新结束时，设置升级标识为false
        UpgradeDialog.instanceActive = false;
        // The flag is cleared before finish() so a new upgrade activity isn't refused in the gap
        // before onDestroy runs.
        owner.finish();
    }
    
}
