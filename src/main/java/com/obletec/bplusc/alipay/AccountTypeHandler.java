package com.obletec.bplusc.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

/**
 * Takes the choice made in AlipaySignDialog: 2 binds by phone number (11 digits, no extra phone
 * field), 3 binds by e-mail (the bound phone is asked for apart). The dialog closes after a choice.
 */
final class AccountTypeHandler extends Handler {
    final QuerySignStatusActivity activity;

    AccountTypeHandler(QuerySignStatusActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other code leaves the current choice and the dialog as they are.
        if (msg.what != 2 && msg.what != 3) {
            return;
        }
        activity.accountType = msg.what;
        // Cleared before the filters change, because a LengthFilter only limits new input and
        // would not shorten text already there.
        activity.accountInput.setText("");
        if (msg.what == 2) {
            activity.accountTypeView.setText("手机号");
            activity.bindPhoneLayout.setVisibility(View.GONE);
            activity.accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            // A phone number takes at most 11 characters.
            activity.accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            activity.accountTypeView.setText("邮箱");
            activity.bindPhoneLayout.setVisibility(View.VISIBLE);
            activity.accountInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The empty array removes the 11-character limit set for the phone type.
            activity.accountInput.setFilters(new InputFilter[0]);
        }
        // The dialog may be null or already closed.
        if (activity.accountTypeDialog != null && activity.accountTypeDialog.isShowing()) {
            activity.accountTypeDialog.dismiss();
        }
    }
}
