/*
 * Listener on the sign-in panel's entry animation. When it ends, it brings in the check-in button
 * and the person image and starts the auto-close timer. The button drops with a bounce from the
 * bottom of operateLayout to the sign_btn_margin_top offset, while the image slides right; both
 * take 500 ms, and both animators are stored on signView. If checkinButton is null, nothing
 * happens.
 */
package com.obletec.bplusc.bookstore;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.taltato.prein.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

final class SignShowListener implements Animator.AnimatorListener {

    final SignView signView;

    SignShowListener(SignView signView) {
        this.signView = signView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int btnY = (int) signView.context.getResources().getDimension(R.dimen.sign_btn_margin_top);

        if (signView.checkinButton != null) {
            signView.checkinButton.setVisibility(View.VISIBLE);
            signView.fadeAnimator = ObjectAnimator.ofFloat(signView.checkinButton,
                    "translationY",
                    new float[]{signView.operateLayout.getBottom(),
                    btnY});
            signView.fadeAnimator.setInterpolator(new BounceInterpolator());
            signView.fadeAnimator.setDuration(500);

            // Reading the display metrics casts signView.context, so the context must be an
            // Activity.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) signView.context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            int width = dm.widthPixels;
            // The image ends at 45% of the screen width, truncated to int: on a 1080-pixel-wide
            // display it stops at translationX 486.
            signView.translateAnimator = ObjectAnimator.ofFloat(signView.personImage,
                    "translationX",
                    new float[]{signView.personImage.getLeft(),
                    (int) (width * 0.45)});
            signView.translateAnimator.setDuration(500);
            signView.fadeAnimator.start();
            signView.translateAnimator.start();
            // SignHandler turns message 0 into playFinishAnimation, so the panel closes on its own
            // 30.5 s after this point.
            signView.handler.sendEmptyMessageDelayed(0, 30500L);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
