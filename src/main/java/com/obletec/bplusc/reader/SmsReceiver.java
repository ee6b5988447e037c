package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.SmsUtil;

/**
 * Listen to the new incoming SMS broadcast, and auto fill the verify number to
 * the UI.
 */
final class SmsReceiver extends BroadcastReceiver {
    final BindPaymentNumber owner;

    /**
     * Default class constructor.
     *
     * @param bindPaymentNumber The owner of this object.
     */
    SmsReceiver(BindPaymentNumber bindPaymentNumber) {
        owner = bindPaymentNumber;
    }

    /**
     * Handle the sms received intent, fill the verify code to the UI.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only SMS-received broadcasts are handled, and the action is compared ignoring case.
        if ("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The toast naming the sender 10658080 is shown only when a non-null code is
                // returned.
                String smsCode = SmsUtil.getVerifyCode(bundle, "10658080", ":");
                String signature = SmsUtil.getSmsContent();
                if (smsCode != null && "" != smsCode) {
                    String prefixHint = owner.activityContext.getResources().getString(
                            R.string.Intercept_calling_number_text);
                    String messageContent = owner.activityContext.getResources().getString(
                            R.string.sms_content_text);
                    Toast.makeText(owner.activityContext,
                            prefixHint + "10658080\n" + messageContent + "\n" + signature,
                            Toast.LENGTH_LONG).show();
                }
                // Only an empty code is skipped. A null code passes, and TextView.setText treats
                // null as empty text, so the input is cleared.
                if (!"".equals(smsCode)) {
                    owner.verifyCodeInput.setText(smsCode);
                    owner.verifyCodeInput.requestFocus();
                }
            }
        }
    }
}
