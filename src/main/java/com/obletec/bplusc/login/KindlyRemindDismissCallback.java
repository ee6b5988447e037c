/*
 * On completion, reports that binding is done to the reminder activity and then finishes it, so
 * onBindComplete runs while the activity is still open.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.reader.ui.ActionCallback;

/**
 * 回调完成后通知 KindlyRemindDialog 并关闭该Activity
 */
final class KindlyRemindDismissCallback implements ActionCallback {
    final KindlyRemindDialog dialog;

    KindlyRemindDismissCallback(KindlyRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDone() {
        dialog.onBindComplete();
        dialog.finish();
    }
}
