/*
 * Login callback that replays the request named by requestType. "requestIsGetContentProductInfo"
 * reloads the product info, "requestIsBatchFascicleDownload" resends the batch download, and any
 * other value repeats the purchase. When resend is false, it finishes the activity with result 1.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class ProductChargeResendListener implements LoginCallback {
    final ChapterProductRichInfo activity;
    private final String requestType;

    ProductChargeResendListener(ChapterProductRichInfo productChargeActivity, String str) {
        super();
        this.activity = productChargeActivity;
        this.requestType = str;
    }

    @Override
    public final void resendRequest(boolean isResend) {
        if (isResend) {
            if (this.requestType.equals("requestIsGetContentProductInfo")) {
                activity.sendContentProductRequest();
            }else if (this.requestType.equals("requestIsBatchFascicleDownload")) {
                activity.sendBatchDownloadRequest();
            }else {
                activity.dispatchPurchase(false);
            }
        }else {
            activity.setResult(1);
            activity.finish();
        }
    }

}
