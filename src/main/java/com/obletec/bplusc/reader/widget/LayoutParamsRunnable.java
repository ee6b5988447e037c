package com.obletec.bplusc.reader.widget;

import android.widget.RelativeLayout;

/**
 * Applies the params captured at construction to the bar's tipsText each time it runs.
 */
final class LayoutParamsRunnable implements Runnable {
    final AbsScrollableIndicatorBar bar;
    private final RelativeLayout.LayoutParams params;

    LayoutParamsRunnable(AbsScrollableIndicatorBar bar2, RelativeLayout.LayoutParams params2) {
        this.bar = bar2;
        this.params = params2;
    }

    @Override
    public final void run() {
        this.bar.tipsText.setLayoutParams(this.params);
    }
}
