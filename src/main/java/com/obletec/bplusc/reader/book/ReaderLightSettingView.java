/*
 * Brightness panel for the reader: a seek bar over the stored brightness setting, a check box for
 * automatic brightness, and an eye-protection toggle. initViews inflates the layout, wires the
 * listeners and calls syncLightState, which runs applyLight with the stored auto flag. Every
 * brightness-mode change in this class goes through applyLight, which moves the bar, saves the
 * mode, applies it to the hosting Activity, marks the check box, swaps the bar drawable and
 * broadcasts the flag. refresh repeats the sync and the eye-protection icon choice when the panel
 * is shown again.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.settings.ScreenUtils;
import com.obletec.bplusc.view.SeekbarPlus;

public class ReaderLightSettingView extends RelativeLayout {
    
    /**
     * Must be an Activity, because applyLight casts it to apply the brightness mode to its window.
     */
    Context                  context;
    
    private SeekBar          lightSeekBar;
    
    private CheckBox         lightCheckBox;
    
    IndicatorListener        settingListener;
    
    private OnClickListener  lightCheckListener = new ReaderLightSettingCloseListener(this);
    
    private View             eyeProtectionLayout;
    
    ImageView                eyeProtectionView;
    
    /**
     * Offset between the stored setting and the bar's progress: progress = setting - 30, so a
     * stored 130 shows as progress 100.
     */
    private static final int MIN_BRIGHTNESS     = 30;
    
    private static final int MAX_BRIGHTNESS     = 225;
    
    public ReaderLightSettingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    public ReaderLightSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.reader_light_setting_layout, this);
        lightSeekBar = (SeekBar) findViewById(R.id.light_control_seekbar);
        lightCheckBox = (CheckBox) findViewById(R.id.bookreader_light);
        eyeProtectionLayout = findViewById(R.id.reader_display_setting_eye_protection_layout);
        
        // The bar starts at MIN_BRIGHTNESS, so with a max of 225 it spans stored settings 30 to
        // 255. The max is set first, so that the progress below is not clamped to the default 100.
        lightSeekBar.setMax(MAX_BRIGHTNESS);
        syncLightState();
        lightSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        
        eyeProtectionView = (ImageView) findViewById
                (R.id.reader_display_setting_eye_protection);
        
        // The icon mirrors the stored eye-protection theme, and refresh repeats the same check.
        if (AppPreferences.isEyeProtectionTheme()) {
            eyeProtectionView.setBackgroundResource(R.drawable.eye_protection_open);
        } else {
            eyeProtectionView.setBackgroundResource(R.drawable.eye_protection_close);
        }

        eyeProtectionLayout.setOnClickListener(new EyeProtectionToggleListener(this));
        eyeProtectionLayout.setOnLongClickListener(new EyeProtectionLongClickListener(this));
        
        lightCheckBox.setOnClickListener(lightCheckListener);
    }
    
    void syncLightState() {
        applyLight(AppPreferences.isAutoBright());
    }

    // switches automatic brightness to the opposite of the stored setting
    static void toggleAutoBrightness(ReaderLightSettingView view) {
        view.applyLight(!AppPreferences.isAutoBright());
    }

    /**
     * Forces manual mode whatever is stored, and still re-saves the mode and re-broadcasts it.
     */
    static void disableAutoBrightness(ReaderLightSettingView view) {
        view.applyLight(false);
    }

    private void applyLight(boolean auto) {
        int nightSetting = AppPreferences.getNightSetting();
        
        // The bar position is re-read from storage on each call, so switching mode also re-syncs
        // the bar.
        lightSeekBar.setProgress(nightSetting - MIN_BRIGHTNESS);
        
        // Saving comes before applying so the stored flag and the window agree.
        ScreenUtils.saveBrightnessMode(auto);
        ScreenUtils.applyBrightnessMode((Activity) context, auto);
        
        // The auto flag is carried by the box's selected state, not its checked state.
        lightCheckBox.setSelected(auto);
        
        // Auto and manual modes each get their own bar drawable, so the bar's look tells the user
        // which mode is active.
        if (auto) {
            SeekbarPlus.applyProgressDrawable(lightSeekBar, R.drawable.paper_reader_toolbarsystem_seekbar);
        } else {
            SeekbarPlus.applyProgressDrawable(lightSeekBar, R.drawable.paper_reader_toolbar_seekbar);
        }
        
        // Other components can follow the change through the ISAUTOBRIGHT boolean extra.
        Intent intent = new Intent("pdf_broadcast_receivercom.andreader.prein");
        intent.putExtra("ISAUTOBRIGHT", auto);
        context.sendBroadcast(intent);
    }
    
    public final void refresh() {
        syncLightState();
        
        if (AppPreferences.isEyeProtectionTheme()) {
            eyeProtectionView.setBackgroundResource(R.drawable.eye_protection_open);
        } else {
            eyeProtectionView.setBackgroundResource(R.drawable.eye_protection_close);
        }
        
    }
    
    public final void setSettingListener(IndicatorListener settingListener) {
        this.settingListener = settingListener;
    }
}
