/*
 * Error-dialog callback that resubmits the security question through the handler's activity, only
 * when the retry reports success.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.LoginCallback;

final class SecurityQuestionRetryCallback implements LoginCallback {
    SecurityQuestionRetryCallback(SecurityQuestionResultHandler handler) {
        super();
        this.handler = handler;
    }

    final SecurityQuestionResultHandler handler;

    @Override
    public final void resendRequest(boolean isSuccess) {
        if (isSuccess) {
            MySpaceSetSecurityQuestionActivity.submitSecurityQuestion(this.handler.activity);
        }
    }
}
