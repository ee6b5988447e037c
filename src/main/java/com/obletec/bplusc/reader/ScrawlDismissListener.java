/*
 * Ends a ScrawlDialog guide animation. When the animator set finishes, it hides the animated view,
 * tells the dialog's OnAnimationEndListener, then closes the dialog; start, cancel and repeat
 * events are ignored.
 */
package com.obletec.bplusc.reader;

import android.animation.Animator;
import android.view.View;

final class ScrawlDismissListener implements Animator.AnimatorListener {
    final ScrawlDialog dialog;
    private final View target;

    ScrawlDismissListener(ScrawlDialog dialog, View target) {
        this.dialog = dialog;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        target.setVisibility(View.GONE);
        if (null != dialog.listener) {
            dialog.listener.onAnimationEnd();
        }
        // Any exception from the dismissal is swallowed, after the view is hidden and the listener
        // has been told.
        try {
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
