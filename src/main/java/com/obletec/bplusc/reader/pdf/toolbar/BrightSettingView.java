/*
 * Inflates a brightness panel holding a label and a seek bar, and keeps the auto-brightness mode,
 * the screen and the bar in step. Each mode change goes through setAutoBright. It stores the mode,
 * applies it to the hosting Activity, reloads the saved level into the bar, restyles the bar and
 * broadcasts the new mode. Clicks and seek-bar changes are handled by separate listener classes
 * that receive this view.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.settings.ScreenUtils;
import com.obletec.bplusc.view.SeekbarPlus;

/**
 * This class is bright setting view
 * 
 */
public class BrightSettingView extends RelativeLayout {

    private Context context;

    private TextView lightText;

    private SeekBar lightSeekBar;

    /**
     * Package-private; setListener sets it and release clears it.
     */
    IndicatorListener listener;

    /**
     * Constructor
     * 
     * @param cxt Context
     * @param attrs AttributeSet
     */
    public BrightSettingView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        this.context = cxt;
        initView();
    }

    /**
     * constructor
     * 
     * @param cxt Context
     */
    public BrightSettingView(Context cxt) {
        super(cxt);
        this.context = cxt;
        initView();
	}

    private void initView() {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_bright_settiing_layout, this);
        lightText = (TextView)findViewById(R.id.bookreader_light);
        lightSeekBar = (android.widget.SeekBar)findViewById(R.id.light_control_seekbar);

        lightText.setOnClickListener(new BrightSettingClickListener(this));

        // 2.1 bright seekbar
        if (Build.VERSION.SDK_INT == 7) {
            // setPadding takes pixels, so on API level 7 only, the bar gets 21 pixels of
            // horizontal padding; other levels keep the layout's padding.
            lightSeekBar.setPadding(21, 0, 21, 0);
        }
        setAutoBright(AppPreferences.isAutoBright());
        lightSeekBar.setMax(225);

        // Registered last, so the progress set during setup happens before any change listener
        // exists.
        lightSeekBar.setOnSeekBarChangeListener(new BrightSettingSeekListener(this));
    }

    // Switches the stored auto-bright mode to its opposite.
    static void toggleAutoBright(BrightSettingView view) {
        view.setAutoBright(!AppPreferences.isAutoBright());
    }

    /**
     * Forces manual mode; like toggleAutoBright, it still saves, applies and broadcasts the mode.
     */
    static void disableAutoBright(BrightSettingView view) {
        view.setAutoBright(false);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException; auto mode gets the
     * system seek-bar drawable and manual mode the regular one.
     */
    private void setAutoBright(boolean isAutoBright) {
        ScreenUtils.saveBrightnessMode(isAutoBright);
        ScreenUtils.applyBrightnessMode((Activity)this.context, isAutoBright);
        setBrightness(AppPreferences.getNightSetting());
        lightText.setSelected(isAutoBright);
        if (isAutoBright) {
            SeekbarPlus.applyProgressDrawable(lightSeekBar, R.drawable.paper_reader_toolbarsystem_seekbar);
        } else {
            SeekbarPlus.applyProgressDrawable(lightSeekBar, R.drawable.paper_reader_toolbar_seekbar);
        }

        Intent intent = new Intent("office_bright_broadcast_receiver");
        intent.putExtra("ISAUTOBRIGHT", isAutoBright);
        this.context.sendBroadcast(intent);
    }

    public final void setListener(IndicatorListener listener) {
        this.listener = listener;
    }

    /**
     * Offsets the level by 30: a brightness of 30 gives progress 0, and 255 gives 225, the bar's
     * max; values below 30 give a negative progress, which the seek bar clamps to 0.
     */
    public final void setBrightness(int brightness) {
        lightSeekBar.setProgress(brightness - 30);
    }

    /**
     * After this, setBrightness or any setAutoBright call throws NullPointerException because the
     * bar and the label are gone.
     */
    public final void release() {
        lightSeekBar = null;
        lightText = null;
        listener = null;
    }
}
