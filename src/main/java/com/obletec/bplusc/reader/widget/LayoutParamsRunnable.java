/*
 * Applies a captured set of RelativeLayout parameters to the bar's tips text when run, so the
 * change can be posted for later instead of made immediately.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RelativeLayout;

final class LayoutParamsRunnable implements Runnable {
    final AbsScrollableIndicatorBar bar;
    private final RelativeLayout.LayoutParams params;

    LayoutParamsRunnable(AbsScrollableIndicatorBar bar, RelativeLayout.LayoutParams params) {
        this.bar = bar;
        this.params = params;
    }

    @Override
    public final void run() {
        this.bar.tipsText.setLayoutParams(this.params);
    }
}
