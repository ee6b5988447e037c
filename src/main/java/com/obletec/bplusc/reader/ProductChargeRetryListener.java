/*
 * Login callback that calls retryByStatus when told to resend. Otherwise it does nothing and
 * leaves the activity open.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class ProductChargeRetryListener implements LoginCallback {
    final ChapterProductRichInfo activity;

    ProductChargeRetryListener(ChapterProductRichInfo productChargeActivity) {
        super();
        this.activity = productChargeActivity;
    }

    public final void resendRequest(boolean flag) {
        if(flag) {
            this.activity.retryByStatus();
        }
    }

}
