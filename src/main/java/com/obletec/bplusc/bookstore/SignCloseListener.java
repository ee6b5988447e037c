/*
 * Close-button handler that dismisses the sign-in panel by playing its finish animation.
 */
package com.obletec.bplusc.bookstore;

import android.view.View;

final class SignCloseListener implements View.OnClickListener {

    final SignView signView;

    SignCloseListener(SignView signView) {
        this.signView = signView;
    }

    @Override
    public void onClick(View v) {
        signView.playFinishAnimation();
    }

}
