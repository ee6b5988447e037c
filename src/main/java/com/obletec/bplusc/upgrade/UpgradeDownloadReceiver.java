/*
 * Receives upgrade download broadcasts and turns each one into progress on the shared
 * UpgradeDialog. It copies the download's details from a ShelfBook extra into the dialog's fields,
 * computes a percentage, and updates the progress bar and the size and percent labels. It then
 * branches on the read state: completion reports statistics and may exit to the shelf, while
 * states 4, 6, 7 and 8 each delete the temp file, replace dialog 1 with dialog 4 and send an
 * install acknowledgement.
 */
package com.obletec.bplusc.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.TrackLogger;

/**
 * Broadcast listener to listen to download event.
 */
final class UpgradeDownloadReceiver extends BroadcastReceiver {

    /**
     * The activity whose fields this receiver writes and whose methods it calls; it is also the
     * Context for the toasts.
     */
    final UpgradeDialog dialog;

    /**
     * Initialize the class.
     */
    UpgradeDownloadReceiver(UpgradeDialog dialog) {
        super();
        
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Only broadcasts with this exact action string are handled.
        if (action.equals("CLIENT_UPDATE_BROADCASTcom.andreader.prein")) {
            // Nothing is processed until the dialog's size label exists, since the label updates
            // below depend on it.
            if (this.dialog.downloadSizeView != null) {
                Bundle bundle = intent.getExtras();

                ShelfBook shelfBook = (ShelfBook) bundle.getSerializable("downloadData");
                // Read state 1 returns at once, before any dialog field or label is touched.
                if (shelfBook.readState == 1) {
                    return;
                }
                // These values are copied onto the dialog; tempFilePath is the file that every
                // later deleteFile call removes.
                this.dialog.tempFilePath = shelfBook.imageUrl2;
                this.dialog.startTime = Long.toString(shelfBook.addTime);
                this.dialog.endTime = Long.toString(shelfBook.totalSize);
                this.dialog.fileSize = Integer.toString(shelfBook.downloadCount);
                this.dialog.elapsedTime = shelfBook.pageCount;

                try {
                    long readSize = 0;
                    // readSize is parsed from ownerId and stays 0 when it is null or empty. A
                    // non-numeric value throws NumberFormatException, which the catch below
                    // swallows, so no progress is shown.
                    if (shelfBook.ownerId != null && !"".equals(shelfBook.ownerId)) {
                        readSize = Long.parseLong(shelfBook.ownerId);
                    }
                    long contentSize = shelfBook.downloadCount;

                    // Both byte counts are divided by 1024*1024 to give megabytes before
                    // roundTwoDecimals is applied; for example 5,242,880 bytes gives 5.0.
                    double readFromEmbedded = Double.valueOf(String.valueOf(readSize)) / (1024 * 1024);
                    double contentFromEmbedded = Double.valueOf(String.valueOf(contentSize)) / (1024 * 1024);
                    double readMegabytes = UpgradeDialog.roundTwoDecimals(readFromEmbedded);
                    double contentMegabytes = UpgradeDialog.roundTwoDecimals(contentFromEmbedded);
                    // 下载的LONG型需要转化为int型
                    if (contentSize != 0 && readSize != 0) {
                        // The percentage is contentSize*100/readSize in long arithmetic, truncated
                        // to int; for example 5,242,880*100/10,485,760 gives 50. A zero on either
                        // side yields 0, which also avoids a division by zero.
                        this.dialog.downloadStatus = (int) (contentSize * 100 / readSize);
                    } else {
                        this.dialog.downloadStatus = 0;
                    }

                    if (dialog.downloadStatus <= 100) {
                        // If the progress bar is gone, the download is abandoned: the temp file is
                        // deleted, dialog 1 is removed, the store position is reset and the
                        // activity finishes with the dismissed result.
                        if (this.dialog.progressBar == null) {
                            HttpUtils.deleteFile(dialog.tempFilePath);
                            this.dialog.removeDialog(1);
                            this.dialog.resetStorePosition();
                            this.dialog.finishWithResult(UpgradeDialog.resultDismissed);
                        } else {
                            this.dialog.progressBar.setProgress(this.dialog.downloadStatus);
                        }
                    }

                    // 如果下载的百分比超过了100，里面绝对出现了问题，还是把错误重新弹出取消掉
                    if (this.dialog.downloadStatus > 100) {
                        // Execution continues after this switch to dialog 4, so the labels and the
                        // read-state switch below still run.
                        HttpUtils.deleteFile(this.dialog.tempFilePath);
                        dialog.removeDialog(1);
                        dialog.showDialog(4);
                    }

                    // The size label shows content megabytes, then "M/", read megabytes, "M" and
                    // three spaces; the percent label shows the integer status followed by %.
                    String downloadSizeText = contentMegabytes + "M/" + readMegabytes + "M   ";
                    this.dialog.downloadSizeView.setText(downloadSizeText);
                    String downloadStatusText = this.dialog.downloadStatus + "%";
                    this.dialog.downloadPercentView.setText(downloadStatusText);
                    switch (shelfBook.readState) {
                    case 1:
                        HttpUtils.deleteFile(dialog.tempFilePath);
                        break;
                    case 3:
                        String downloadFilePath = shelfBook.imageUrl2;
                        // With a file path, state 3 passes the path to showErrorAndFinish and
                        // resets the store position; without one, an error event is logged with
                        // the code prefix and 7016 offset by errorCodeBase.
                        if (downloadFilePath != null) {
                            dialog.showErrorAndFinish(downloadFilePath);
                            this.dialog.resetStorePosition();
                        } else {
                            String mark = AppConstants.CODE_PREFIX + Integer.toString(Integer.valueOf("7016").intValue() + AppConstants.errorCodeBase);
                            String message = "UpgradeDialog.DownloadContentController.STATUS_COMPLETED entered : "
                                    + "downloadFilePath" + downloadFilePath;
                            TrackLogger.getInstance().logEvent(new ErrorInfo("Service", mark), null, message);
                        }
                        // Success statistics and an install acknowledgement are sent whether or
                        // not a path was present.
                        StatisticsHelper.onTimedEventWithNetwork(context, "downloadSpeed_update", shelfBook.bookName);
                        StatisticsHelper.onEventWithValue(context, "successRate_update", "true");
                        dialog.sendInstallAck("0", "1", "0", null, AppConfig.appVersion,
                                Long.toString(shelfBook.addTime), Long.toString(shelfBook.totalSize), Integer
                                .toString(shelfBook.downloadCount), shelfBook.pageCount);
                        // When returnToShelf is set, a completed download also makes the main
                        // activity log out and exit.
                        if (dialog.returnToShelf) {
                            LocalMainActivity.getInstance().logoutAndExit();
                        }
                        break;
                    case 4:
                        // State 4 is recorded in statistics as connect_fail, and its
                        // acknowledgement carries code "99".
                        HttpUtils.deleteFile(dialog.tempFilePath);
                        StatisticsHelper.onEventWithValue(context, "successRate_update", "connect_fail");
                        dialog.removeDialog(1);
                        dialog.showDialog(4);
                        dialog.sendInstallAck("1",
                                "1", null, "99", AppConfig.appVersion, Long
                                        .toString(shelfBook.addTime), Long.toString(shelfBook.totalSize), Integer
                                        .toString(shelfBook.downloadCount), shelfBook.pageCount);
                        break;
                    case 6:
                        // States 6 and 7 both delete the file, show the no-free-space toast,
                        // switch to dialog 4 and reset the store position. They differ in their
                        // acknowledgement values, and only 6 records no_space statistics and logs
                        // an error.
                        HttpUtils.deleteFile(dialog.tempFilePath);
                        Toast.makeText(dialog, dialog.getString(R.string.no_free_space_alert),
                                Toast.LENGTH_SHORT).show();
                        dialog.removeDialog(1);
                        dialog.showDialog(4);
                        this.dialog.resetStorePosition();
                        StatisticsHelper.onEventWithValue(context, "successRate_update", "no_space");
                        dialog.sendInstallAck("0",
                                "1", "2", null, AppConfig.appVersion, Long
                                        .toString(shelfBook.addTime), Long.toString(shelfBook.totalSize), Integer
                                        .toString(shelfBook.downloadCount), shelfBook.pageCount);
                        Logger.error("InstallSoftAck", "no spcace for download file!");
                        break;
                    case 7:
                        HttpUtils.deleteFile(dialog.tempFilePath);
                        Toast.makeText(dialog, dialog.getString(R.string.no_free_space_alert),
                                Toast.LENGTH_SHORT).show();
                        dialog.removeDialog(1);
                        dialog.showDialog(4);
                        this.dialog.resetStorePosition();
                        dialog.sendInstallAck("1",
                                "1", null, "3", AppConfig.appVersion, Long
                                        .toString(shelfBook.addTime), Long.toString(shelfBook.totalSize), Integer
                                        .toString(shelfBook.downloadCount), shelfBook.pageCount);
                        break;
                    case 8:
                        // State 8 switches to dialog 4 without resetting the store position and
                        // logs an error after acknowledging.
                        HttpUtils.deleteFile(dialog.tempFilePath);
                        dialog.removeDialog(1);
                        dialog.showDialog(4);
                        dialog.sendInstallAck("1",
                                "1", null, "2", AppConfig.appVersion, Long
                                        .toString(shelfBook.addTime), Long.toString(shelfBook.totalSize), Integer
                                        .toString(shelfBook.downloadCount), shelfBook.pageCount);
                        Logger.error("InstallSoftAck", "plantform exception ack!");
                        break;
                    // Any other read state only updates the progress and labels above.
                    default:
                        break;
                    }
                } catch (Exception e) {
                    // An exception thrown by the parsing or UI updates above is printed, and the
                    // remaining steps for this broadcast are skipped.
                    e.printStackTrace();
                }
            }
        }
    }
}
