/*
 * Forwards any click on the view it listens to, to toggleAutoBrightness on the bar it was built
 * with.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class IndicatorClickListener implements View.OnClickListener{
    final BookScrollableIndicatorBar indicatorBar;

    IndicatorClickListener(final BookScrollableIndicatorBar indicatorBar) {
        this.indicatorBar = indicatorBar;
    }

    @Override
    public final void onClick(final View v) {
        this.indicatorBar.toggleAutoBrightness();
    }
}
