/*
 * A brightness toolbar for the reader, built on AbsScrollableIndicatorBar. Both constructors read
 * the screen width from a CMActivity context, set the seek bar's thumb offset and call
 * syncNightMode. syncNightMode applies the saved auto-brightness preference and attaches the click
 * listener on brightnessText. toggleAutoBrightness flips that mode: it saves it, restyles the seek
 * bar and applies it to the activity. setSeekbarMode sets the seek range and attaches a new change
 * listener for the chosen mode.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.settings.ScreenUtils;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.view.SeekbarPlus;

public class BookScrollableIndicatorBar extends AbsScrollableIndicatorBar {
    int indicatorIndex = 0;
    private int screenWidth;
    boolean hasTips;

    public BookScrollableIndicatorBar(Context context) {
        super(context, true);
        
        // The context must be a CMActivity, or the cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((CMActivity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;

        // Because hasTips is set true just before the check, this constructor does not call
        // showButton for the next and previous buttons.
        this.hasTips = true;

        if (!hasTips){         
            super.showButton(ReaderMenuItem.NEXTBUTTON);
            super.showButton(ReaderMenuItem.PREBUTTON);
        }

        if (this.activeSeekBar != null) {
            this.activeSeekBar
                    .setThumbOffset(this.context
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.book_indicatorbar_seekbar_thumbOffset));
        }

        this.syncNightMode();
    }

    public BookScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        DisplayMetrics dm = new DisplayMetrics();
        ((CMActivity) context).getWindowManager()
                .getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;

        // This constructor always shows the next and previous buttons and leaves hasTips false.
        super.showButton(ReaderMenuItem.NEXTBUTTON);
        super.showButton(ReaderMenuItem.PREBUTTON);

        if (this.activeSeekBar != null) {
            this.activeSeekBar
                    .setThumbOffset(this.context
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.book_indicatorbar_seekbar_thumbOffset));
        }

        this.syncNightMode();
    }

    private void syncNightMode() {
        if (AppPreferences.isAutoBright()) {
            this.applyNightTheme(true);
        }
        else {
            this.applyNightTheme(false);
        }

        // A new listener is attached on each sync; it replaces the previous one on the same view.
        brightnessText.setOnClickListener(new IndicatorClickListener(this));
    }

    private void applyNightTheme(boolean checked) {        
        // Only the label belonging to the active seek bar gets its selected state changed.
        if (activeSeekBar.equals(lightSeekBar)) {
            brightnessText.setSelected(checked);
        }

        if (activeSeekBar.equals(paperLightSeekBar)) {
            lightLabel.setSelected(checked);
        }

        if (checked) {
            SeekbarPlus.applyProgressDrawable(lightSeekBar,
                    R.drawable.paper_reader_toolbarsystem_seekbar);
        }
        else {
            SeekbarPlus.applyProgressDrawable(lightSeekBar,
                    R.drawable.paper_reader_toolbar_seekbar);
        }

        // Stored values of 30 or less put the active seek bar at 0; 31 shows as 31.
        if (AppPreferences.getNightSetting() <= 30) {
            this.activeSeekBar.setProgress(0);
        }
        else {
            this.activeSeekBar.setProgress(AppPreferences
                    .getNightSetting());
        }

        // The mode is saved on every call, including the initial sync from the constructors.
        ScreenUtils.saveBrightnessMode(checked);
    }

    // switches between automatic and manual brightness
    void toggleAutoBrightness() {
        // The order is save, restyle, then apply to the window, so the saved preference and the
        // seek bar style match before the screen changes.
        if (AppPreferences.isAutoBright()) {
            ScreenUtils.saveBrightnessMode(false);
            this.applyNightTheme(false);
            ScreenUtils.applyBrightnessMode((Activity) this.context, false);
        }
        else {
            ScreenUtils.saveBrightnessMode(true);
            this.applyNightTheme(true);
            ScreenUtils.applyBrightnessMode((Activity) this.context, true);
        }
    }

    @Override
    protected final void setSeekbarMode(boolean auto) {
        // Manual mode uses a 0 to 100 range and automatic mode uses 0 to 255; the listener
        // receives the mode so it can read progress on the matching scale.
        if (!auto) {
            activeSeekBar.setMax(100);
        }
        else {
            activeSeekBar.setMax(255);
        }

        activeSeekBar
                .setOnSeekBarChangeListener(new IndicatorSeekListener(this,
                        auto));
    }

    void trackEvent(String key, String value) {
        CMTrack.getInstance();
        CMTrack.trackEvent(this.context, key, value);
    }

    @Override
    public final void setText(String text) {
        titleText.setText(text);
    }

    boolean scrollEnabled = false;

    /**
     * With hasTips false the tip shows the value as a percentage, so 40 shows as "40%".
     */
    public final void setBrightnessProgress(int value) {
        activeSeekBar.setProgress(value);
        this.updateTipPosition(value);
        if (!this.hasTips){
            tipsText.setText(new StringBuilder().append(value).append("%").toString());
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

}
