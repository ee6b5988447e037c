/*
 * Waits for the popup's closing list animation to finish, then posts a DismissRunnable to a
 * Handler, so the window is dismissed on a later pass of the message loop rather than inside the
 * animation callback.
 */
package com.obletec.bplusc.bookshelf.monthly;

import android.os.Handler;
import android.view.animation.Animation;

final class DismissAnimationListener
        implements android.view.animation.Animation.AnimationListener
{
    final MonthlyPopupWindow popup;

    DismissAnimationListener(MonthlyPopupWindow popup)
    {
        this.popup = popup;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        (new Handler()).post(new DismissRunnable(this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }
}
