/*
 * Handles the cancel button of a download dialog; a click only dismisses the dialog and leaves the
 * lists, the cache and any download as they were.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * ClassName: DownloadCancelListener Description：取消按钮的点击事件
 * 
 */
    final class DownloadCancelListener implements View.OnClickListener {
        final DMActivity activity;
        private final CustomAlertDialog dialog;

        DownloadCancelListener(DMActivity activitymanager, CustomAlertDialog dialog) {
            this.activity = activitymanager;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            dialog.dismiss();
        }
    }
