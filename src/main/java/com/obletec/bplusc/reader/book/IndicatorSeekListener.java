/*
 * Drives a BookScrollableIndicatorBar from its seek bar. While the user drags, the bar's index,
 * tip position and percent text follow the thumb. On release, the final progress goes to the bar's
 * scroll listener. hideText suppresses the percent text and the floating tip. When scrollEnabled
 * is set, release also switches to manual brightness and saves that mode.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.settings.ScreenUtils;

final class IndicatorSeekListener implements SeekBar.OnSeekBarChangeListener{
    final BookScrollableIndicatorBar indicatorBar;
    private final boolean hideText;

    IndicatorSeekListener(final BookScrollableIndicatorBar indicatorBar,
            final boolean hideText) {
        this.indicatorBar = indicatorBar;
        this.hideText = hideText;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar,
            final int progress, final boolean fromUser) {
        // Ignores progress set from code, so programmatic updates do not move the tip or rewrite
        // the text.
        if (!fromUser) {
            return;
        }
        this.indicatorBar.indicatorIndex = progress;
        this.indicatorBar.updateTipPosition(progress);
        if(!hideText){
            this.indicatorBar.tipsText.setText(String.valueOf(progress) + "%");
            this.indicatorBar.setText(String.valueOf(progress) + "%");
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        indicatorBar.trackEvent("book_pro_flipProBar", "");
        if(!hideText){
            this.indicatorBar.tipsText.setVisibility(View.VISIBLE);
        }
        this.indicatorBar.setSelected(false);
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // Reads the progress again on release, so the final value is used even if no user change
        // event arrived.
        this.indicatorBar.indicatorIndex = seekBar.getProgress();
        if(!hideText){
            this.indicatorBar.tipsText.setText(String.valueOf(indicatorBar.indicatorIndex) + "%");
            this.indicatorBar.tipsText.setVisibility(View.GONE);
            this.indicatorBar.setText(String.valueOf(indicatorBar.indicatorIndex) + "%");
        }
        if (this.indicatorBar.scrollListener != null) {
            this.indicatorBar.scrollListener.onSeekTo(0, indicatorBar.indicatorIndex);
        }
        if(this.indicatorBar.scrollEnabled){
            // The bar's context must be an Activity here, or the cast throws.
            ScreenUtils.applyBrightnessMode((android.app.Activity) indicatorBar.context, false);
            ScreenUtils.saveBrightnessMode(false);
        }
    }
}
