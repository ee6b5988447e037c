/*
 * Confirms the reminder popup: it closes the popup, saves that the reminder was accepted, posts
 * the stored pending result type to the shared result handler if one is set, and finishes the
 * reminder activity.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * 弹框中点击确定的事件
 */
final class ConfirmClickListener implements View.OnClickListener {
    final KindlyRemindDialog dialog;
    private final CustomAlertDialog popup;

    ConfirmClickListener(KindlyRemindDialog dialog, CustomAlertDialog popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        // Preferences are initialised with the activity as context before the flag is written.
        AppPreferences.init(this.dialog);
        AppPreferences.setKindlyRemind(true);
        if (KindlyRemindDialog.resultHandler != null) {
            KindlyRemindDialog.resultHandler.sendEmptyMessage(KindlyRemindDialog.pendingResultType);
        }

        this.dialog.finish();
    }
}
