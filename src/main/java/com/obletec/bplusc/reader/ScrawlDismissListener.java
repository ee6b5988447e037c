package com.obletec.bplusc.reader;

import android.view.View;

/**
 * Runs when the animation set ends. It hides the view first, so allViewsHidden is already true
 * inside onAnimationEnd.
 */
final class ScrawlDismissListener implements com.d.a.b_2 {
    final ScrawlDialog dialog;
    private final View target;

    ScrawlDismissListener(ScrawlDialog dialog, View target) {
        this.dialog = dialog;
        this.target = target;
    }

    @Override
    public final void b(com.d.a.a_2 animation) {
    }

    @Override
    public final void a(com.d.a.a_2 animation) {
        target.setVisibility(View.GONE);
        if (null != dialog.listener) {
            dialog.listener.onAnimationEnd();
        }
        // Any exception from dismiss is ignored.
        try {
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void a() {
    }
}
