/*
 * Handles a click that dismisses the popup, saves the kindly-remind flag, and opens
 * BindPaymentNumber from the owning dialog screen for a result.
 */
package com.obletec.bplusc.login;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * 弹框中点击绑定支付帐号的事件：关闭弹框、记录提示标记，并打开绑定支付号码页面
 */
final class BindPaymentClickListener implements View.OnClickListener {
    private final CustomAlertDialog popup;
    final KindlyRemindDialog dialog;

    BindPaymentClickListener(KindlyRemindDialog dialog, CustomAlertDialog popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();

        // Initialise preferences with the dialog as context before writing the flag.
        AppPreferences.init(this.dialog);
        AppPreferences.setKindlyRemind(true);

        // 转向绑定支付号码的页面
        Intent intent = new Intent(this.dialog, BindPaymentNumber.class);
        // Brings an existing BindPaymentNumber to the front instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The dialog's current state is the request code, so its result handler can tell which
        // state started the request.
        dialog.startActivityForResult(intent, dialog.state);
    }
}
