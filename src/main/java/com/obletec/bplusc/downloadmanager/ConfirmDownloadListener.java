/*
 * Handles confirmation of a redownload dialog. It closes the dialog and stops with a short toast
 * when the user lacks download permission. Otherwise it restarts the task through the download
 * main view, drops the task's cached entry, updates its row in the completed list and asks
 * DownloadUtils to download it again.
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
 * confirm redownload listener
 *
 */
final class ConfirmDownloadListener implements View.OnClickListener {
    final DMView dmView;
    // download main view
    private final CustomAlertDialog redownDialog;
    // alert dialog
    private final ShelfBook task;
    // download task

    /**
     * constructor
     *
     * @param view
     *            download main view
     * @param dialog
     *            alert dialog
     * @param task
     *            download task
     */
    ConfirmDownloadListener(DMView view, final CustomAlertDialog dialog,
            final ShelfBook task) {
        this.dmView = view;
        this.redownDialog = dialog;
        this.task = task;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(final View v) {
        // Closing first means the dialog goes away even when the permission check below turns the
        // download down.
        redownDialog.dismiss();
        // permission
        if (!LoginModel.hasUserPermission()) {
            Toast.makeText(
                    dmView.context,
                    dmView.context.getResources().getString(
                            R.string.can_not_download), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        dmView.startTask(task);

        DownloadCache.getInstance().deleteByKey(task.bookId);
        // updateItem removes the row when the task's readState is finished and otherwise replaces
        // it in place; refresh then redraws.
        dmView.completedAdapter.updateItem(task);
        dmView.completedAdapter.refresh();
        DownloadUtils.getInstance().downloadItem(dmView.context, task, null, 1);
    }

}
