package com.obletec.bplusc.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Takes the Alipay result (what 140) and hands it back to the recharge page as its payback extra:
 * the caller's URL with "&retCode=0" when resultStatus is "9000" (paid), "noshow" when the user
 * left the payment (6001) and "&retCode=1" otherwise. Then the screen closes.
 */
final class PayWorkHandler extends Handler {
    final PayActivity activity;

    PayWorkHandler(PayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other code is ignored and the screen stays open.
        if (msg.what != 140) {
            return;
        }
        // A null or empty result gives a null status, which falls through to retCode=1.
        String status = new AlipayAuthResult((String) msg.obj).getResultStatus();
        Intent intent = new Intent();
        if ("9000".equals(status)) {
            // For example "…?id=5" becomes "…?id=5&retCode=0".
            intent.putExtra("payback", activity.resultUrl + "&retCode=0");
        } else if ("6001".equals(status)) {
            intent.putExtra("payback", "noshow");
        } else {
            intent.putExtra("payback", activity.resultUrl + "&retCode=1");
        }
        // RESULT_OK is set on every path, so the outcome is carried only in payback.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
