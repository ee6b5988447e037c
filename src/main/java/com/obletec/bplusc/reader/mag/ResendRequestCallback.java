/*
 * Callback of PresenterDataHandler's error dialog. On resend it shows loading again, re-inflates
 * the stored videoUrl into parsedVideoJson and requests the rates from it. Otherwise it shows a
 * network toast, unless LoginModel reports an empty password.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

final class ResendRequestCallback implements LoginCallback {
    final PresenterDataHandler handler;

    ResendRequestCallback(PresenterDataHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void resendRequest(boolean needResend) {
        if (needResend) {
            handler.owner.showLoading();
            handler.owner.parsedVideoJson = MagazinePlayerView.inflateString(handler.owner.videoUrl);
            handler.owner.showVideoRates(handler.owner.parsedVideoJson);
        } else if (!(LoginModel.getInstance().isPasswordEmpty()))
            Toast.makeText(handler.owner.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
    }
}
