/*
 * Handles the confirm button of a dialog about a book in the completed list. The dialog is closed
 * first, so it disappears on both branches. A user without download permission only gets a toast.
 * For a permitted user, the book goes to the activity's startTask, its cache entry keyed by bookId
 * is deleted, its row leaves the completed list and a new download of type 1 with no Handler
 * starts.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * ClassName: DownloadConfirmListener Description：确定按钮的点击事件
 * 
 */
final class DownloadConfirmListener implements View.OnClickListener {
    final DMActivity activity;
    private final CustomAlertDialog dialog;
    private final ShelfBook item;

    DownloadConfirmListener(DMActivity activitymanager, CustomAlertDialog dialog, ShelfBook item) {
        this.activity = activitymanager;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (!LoginModel.hasUserPermission()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.can_not_download), Toast.LENGTH_SHORT).show();
        } else {
            activity.startTask(item);

            DownloadCache.getInstance().deleteByKey(item.bookId);

            // The row is found with indexOf because the listener holds the item itself, not its
            // position.
            activity.completedAdapter.removeItem(activity.completedAdapter.indexOf(item));
            activity.completedAdapter.refresh();
            DownloadUtils.getInstance();
            DownloadUtils.downloadItem(activity, item, null, 1);
        }
    }
}
