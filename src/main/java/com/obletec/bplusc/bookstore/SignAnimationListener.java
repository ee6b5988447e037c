/*
 * Animation listener that finishes the sign-in panel's exit. When the animation ends, it hides the
 * panel and releases its views, then plays the person-icon animation if the main activity has a
 * bottom navigation bar. Start and repeat events are ignored.
 */
package com.obletec.bplusc.bookstore;

import android.view.View;
import android.view.animation.Animation;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.Logger;

final class SignAnimationListener implements Animation.AnimationListener {

    final SignView signView;

    SignAnimationListener(SignView signView) {
        this.signView = signView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The teardown runs only while the panel is still shown, so a second end callback after it
        // is GONE does nothing.
        if (signView.getVisibility() != View.GONE) {
            signView.setVisibility(View.GONE);
            signView.releaseViews();
            if (LocalMainActivity.getInstance().getBottomNavigation() != null) {
                LocalMainActivity.getInstance().getBottomNavigation().playPersonAnimation();
                Logger.info("personanim", "sign view");
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
