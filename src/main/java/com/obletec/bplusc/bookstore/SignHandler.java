/*
 * Handler for the sign-in panel's timer. Message 0, which SignShowListener posts 30.5 s after the
 * panel appears, closes the panel; all other messages are ignored.
 */
package com.obletec.bplusc.bookstore;

import android.os.Handler;
import android.os.Message;

final class SignHandler extends Handler {

    final SignView signView;

    SignHandler(SignView signView) {
        this.signView = signView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                signView.playFinishAnimation();
                break;
            default:
                break;
        }
    }

}
