/*
 * Retry callback from the scoring error dialog. When told to resend, it builds the scoring request
 * again from the fragment's current contentId and score, with the header map under "hesders", and
 * sends it through the same presenter. When resend is false, nothing is sent.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

import java.util.HashMap;

final class ScoringRetryListener implements LoginCallback {
    final ScoringDialogFragment dialog;

    ScoringRetryListener(ScoringDialogFragment scoringDialogFragment) {
        super();
        this.dialog = scoringDialogFragment;
    }

    public final void resendRequest(boolean resend) {
        if (resend) {
            Bundle bundle = new Bundle();
            bundle.putString("contentId", this.dialog.contentId);
            bundle.putInt("mark", this.dialog.score);
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("x-obletec-msisdn", LoginModel.getDymPwdKey());
            bundle.putSerializable("hesders", hashMap);
            this.dialog.scorePresenter.send(bundle);
        }
    }

}
