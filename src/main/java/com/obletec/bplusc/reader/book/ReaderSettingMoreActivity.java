/*
 * Runs the reader's extra settings screen, covering page-flip animation, a five-button screen-off
 * timeout group, reader fonts, volume-key page flipping and the eye-protection blue-filter and
 * brightness sliders. onCreate binds the views, attaches listener objects that were built from
 * this activity during construction, sizes the button rows from the screen width and registers a
 * plugin-unzip receiver. onResume then checks the controls to match AppPreferences each time the
 * screen returns. The static helpers take the activity as an argument, persist one choice each and
 * read its context and seek bar fields. clear, run from onDestroy, unregisters the receiver and
 * nulls every view, so those helpers must not run after it.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.settings.ScreenUtils;

import java.util.Map;

public class ReaderSettingMoreActivity extends SupportActivity {
    /**
     * Set to this activity in onCreate; the static helpers use it to start the font management
     * screen and to apply the screen-off timeout, and clear sets it back to null.
     */
    Context context;
    Button backButton;
    
    View backLayout;
    private LinearLayout fontItemContainer;
    FontItemView systemFontItem;
    FontItemView songDynastyFontItem;
    FontItemView printedFontItem;
    FontItemView groupFontItem;
    FontItemView blackFontItem;
    
    
    private View flipLayout;
    private RadioGroup pageModeGroup;
    RadioButton pageModeSimulateButton;
    RadioButton pageModeSmoothButton;
    RadioButton pageModeTranslateButton;
    RadioButton pageModeNoneButton;

    
    private RadioGroup brightnessGroup;
    private RadioButton brightness1Button;
    private RadioButton brightness2Button;
    private RadioButton brightness3Button;
    private RadioButton brightness4Button;
    private RadioButton brightness5Button;
    
    
    CheckBox volumeFlipCheckBox;
    
    // 护眼主题开关按钮
    CheckBox eyeProtectCheckBox;
    SeekBar blueFilterSeekBar;
    SeekBar brightnessSeekBar;
    TextView blueFilterPercent;
    TextView brightnessPercent;
   

    // 恢复默认设置 当前状态
    boolean originalEyeProtect;
    /**
     * Snapshot of the eye-protection preferences taken once in onCreate, kept as the
     * restore-default state; markEyeProtectOriginallyOn can later set the flag to true.
     */
    int originalPaperColor;
    int originalPaperTheme;
    int originalBlueFilter;
    int originalBrightness;

    /**
     * Read from the same preferences as the original fields in onCreate, so both groups start with
     * equal values.
     */
    private boolean eyeProtectEnabled;
    private int savedPaperColor;
    private int savedPaperTheme;
    private int savedBlueFilter;
    private int savedBrightness;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reader_setting_more_layout);
        context = this;
        
        backButton = (Button)findViewById(R.id.back_layout_button);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        backButton.setOnTouchListener(touchListener);
        backLayout.setOnTouchListener(touchListener);
        
        flipLayout = findViewById(R.id.reader_setting_flip_layout);
        pageModeGroup = (RadioGroup) findViewById(R.id.reader_display_setting_pagemode_group);
        pageModeSmoothButton = (RadioButton)findViewById(R.id.reader_display_setting_pagemode_smooth);
        pageModeSimulateButton = (RadioButton)findViewById(R.id.reader_display_setting_pagemode_simulate);
        pageModeTranslateButton = (RadioButton)findViewById(R.id.reader_display_setting_pagemode_translate);
        pageModeNoneButton = (RadioButton)findViewById(R.id.reader_display_setting_pagemode_none);
        
        // Each button carries the ReaderMenuItem constant that applyFlipMode switches on, which
        // keeps the mode mapping out of the view ids.
        pageModeSimulateButton.setTag(ReaderMenuItem.FLIPSIMULATE);
        pageModeSmoothButton.setTag(ReaderMenuItem.FLIPSMOOTH);
        pageModeTranslateButton.setTag(ReaderMenuItem.FLIPTRANSLATE);
        pageModeNoneButton.setTag(ReaderMenuItem.FLIPNONE);
        
        // The group listeners are attached before onResume calls setChecked, so the checks made in
        // onResume also reach these listeners.
        pageModeGroup.setOnCheckedChangeListener(pageModeChangeListener);
        
        brightnessGroup = (RadioGroup) findViewById(R.id.reader_setting_bright_group);
        brightness1Button = (RadioButton)findViewById(R.id.reader_setting_bright1_btn);
        brightness2Button = (RadioButton)findViewById(R.id.reader_setting_bright2_btn);
        brightness3Button = (RadioButton)findViewById(R.id.reader_setting_bright3_btn);
        brightness4Button = (RadioButton)findViewById(R.id.reader_setting_bright4_btn);
        brightness5Button = (RadioButton)findViewById(R.id.reader_setting_bright5_btn);

        brightnessGroup.setOnCheckedChangeListener(brightnessChangeListener);

        volumeFlipCheckBox = (CheckBox)findViewById(R.id.volume_flip_checkbox);
        volumeFlipCheckBox.setOnClickListener(volumeFlipListener);
        
        // 护眼主题开关按钮
        eyeProtectCheckBox = (CheckBox)findViewById(R.id.eyeprotect_checkbox);
        eyeProtectCheckBox.setOnClickListener(eyeProtectListener);
        
          // Both the saved and original fields are filled from AppPreferences here, before any
          // listener has had a chance to change the preferences.
          eyeProtectEnabled = AppPreferences.isEyeProtectionTheme();
          savedPaperColor = AppPreferences.getEyeColorColor();
          savedPaperTheme = AppPreferences.getEyeColorAlpha();
          savedBlueFilter = AppPreferences.getEyeBlueFilter();
          savedBrightness = AppPreferences.getEyeBrightness();
          
          originalEyeProtect = eyeProtectEnabled;
          originalPaperColor = savedPaperColor;
          originalPaperTheme = savedPaperTheme;
          originalBlueFilter = savedBlueFilter;
          originalBrightness = savedBrightness;
          
          blueFilterPercent = (TextView)findViewById(R.id.eye_protection_blue_filter_percent);
          blueFilterSeekBar = (SeekBar)findViewById(R.id.eye_protection_setting_seekbar_blue_filter);
          // The stored percentage sets both the slider position and its label, so a stored 40
          // shows the slider at 40 and the text "40%".
          int currentBlueFilter = AppPreferences.getEyeBlueFilter();
          blueFilterSeekBar.setProgress(currentBlueFilter);
          blueFilterPercent.setText(currentBlueFilter + "%");
          blueFilterSeekBar.setOnSeekBarChangeListener(new ReaderSettingMoreSpacingSeekListener(this));
          brightnessPercent = (TextView)findViewById(R.id.eye_protection_brightness_percent);
          brightnessSeekBar = (SeekBar)findViewById(R.id.eye_protection_setting_seekbar_brightness);
          int currentBrightness = AppPreferences.getEyeBrightness();
          brightnessSeekBar.setProgress(currentBrightness);
          brightnessPercent.setText(currentBrightness + "%");
          brightnessSeekBar.setOnSeekBarChangeListener(new ReaderSettingMoreFontSizeSeekListener(this));
    
    
    // 恢复默认的监听按钮
         RelativeLayout defalutSetting = (RelativeLayout) findViewById(R.id.default_Setting);
         defalutSetting.setOnClickListener(new SettingMoreRefreshClickListener(this));
        
    fontItemContainer = (LinearLayout) findViewById(R.id.font_item_container);
        
        // Each font item gets the context plus two integers whose meaning lies in FontItemView.
        systemFontItem = new FontItemView(context, 0, 0);
        songDynastyFontItem = new FontItemView(context, 1, 1);
        printedFontItem = new FontItemView(context, 1, 2);
        groupFontItem = new FontItemView(context, 2, 3);
        blackFontItem = new FontItemView(context, 1, 4);

        // Display order differs from construction order: the system font comes first, then the
        // item tagged FONTBLACK, then the other three.
        fontItemContainer.addView(systemFontItem);
        fontItemContainer.addView(blackFontItem);
        fontItemContainer.addView(songDynastyFontItem);     
        fontItemContainer.addView(printedFontItem);
        fontItemContainer.addView(groupFontItem);
        
        
        // Tags give the shared font click listener the ReaderMenuItem that applyFont switches on.
        systemFontItem.setTag(ReaderMenuItem.FONTSYSTEM);
        songDynastyFontItem.setTag(ReaderMenuItem.FONTSONGDYNASTY);
        printedFontItem.setTag(ReaderMenuItem.FONTPRINTED);
        groupFontItem.setTag(ReaderMenuItem.FONTGROUP);
        blackFontItem.setTag(ReaderMenuItem.FONTBLACK);

        systemFontItem.setOnClickListener(fontItemClickListener);
        songDynastyFontItem.setOnClickListener(fontItemClickListener);
        printedFontItem.setOnClickListener(fontItemClickListener);
        groupFontItem.setOnClickListener(fontItemClickListener);
        blackFontItem.setOnClickListener(fontItemClickListener);   
        
        // Usable row width is the screen width minus the left margin dimension taken twice; for
        // example, 1080 px with a 30 px margin gives 1020.
        int winWidth = context.getResources().getDisplayMetrics().widthPixels -
                context.getResources().getDimensionPixelSize(R.dimen.mnPaper_light_marginLeft) * 2;
        // Four flip buttons share the row; with 1020 px each gets 255 px, and integer division
        // drops any remainder.
        pageModeSmoothButton.getLayoutParams().width = winWidth / 4;
        pageModeSimulateButton.getLayoutParams().width = winWidth / 4;
        pageModeTranslateButton.getLayoutParams().width = winWidth / 4;
        pageModeNoneButton.getLayoutParams().width = winWidth / 4;

        // Five font items share the row, so 1020 px gives 204 px each.
        systemFontItem.getLayoutParams().width = winWidth / 5;
        songDynastyFontItem.getLayoutParams().width = winWidth / 5;
        printedFontItem.getLayoutParams().width = winWidth / 5;
        groupFontItem.getLayoutParams().width = winWidth / 5;
        blackFontItem.getLayoutParams().width = winWidth / 5;
        
        // The five timeout buttons use the same fifth-width split as the font row.
        brightness1Button.getLayoutParams().width = winWidth / 5;
        brightness2Button.getLayoutParams().width = winWidth / 5;
        brightness3Button.getLayoutParams().width = winWidth / 5;
        brightness4Button.getLayoutParams().width = winWidth / 5;
        brightness5Button.getLayoutParams().width = winWidth / 5;
        
        // Listens for the plugin-unzip broadcast while this screen lives; RECEIVER_NOT_EXPORTED
        // keeps other apps' broadcasts from reaching it, and clear unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        registerReceiver(pluginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        
        // All controls are re-synced from preferences on every resume, so changes made elsewhere,
        // such as installing a font, show when the user returns.
        if (AppPreferences.isSoundButtonFlipPage()) {
            volumeFlipCheckBox.setChecked(true);
        } else {
            volumeFlipCheckBox.setChecked(false);
        }
     // 护眼主题开关按钮
        if (AppPreferences.isEyeProtectionTheme()){
           eyeProtectCheckBox.setChecked(true);
        }else{
           eyeProtectCheckBox.setChecked(false);
        }
        // Stored modes map 0 to none, 1 to simulate, 2 to smooth and 3 to translate, the same
        // numbers applyFlipMode writes; any other value leaves every button unchecked.
        switch (AppPreferences.getFlippingMode()) {
            case 0:
                pageModeNoneButton.setChecked(true);
                break;
            case 1:
                pageModeSimulateButton.setChecked(true);
                break;
            case 2:
                pageModeSmoothButton.setChecked(true);
                break;
            case 3:
                pageModeTranslateButton.setChecked(true);
                break;
        }
        
        // Rescans the font directory, so a font installed while this screen was hidden turns up as
        // installed.
        refreshFontItems();
        
        // Timeouts are in milliseconds: 60000 is one minute, 180000 three, 300000 five and 600000
        // ten. Integer.MAX_VALUE and -1 both check the first button, and any unlisted value falls
        // back to the second.
        switch (AppPreferences.getScreenOffTimeoutMs()) {
            case Integer.MAX_VALUE:
                brightness1Button.setChecked(true);
                break;
            case 60000:
                brightness2Button.setChecked(true);
                break;
            case 180000:
                brightness3Button.setChecked(true);
                break;
            case 300000:
                brightness4Button.setChecked(true);
                break;
            case 600000:
                brightness5Button.setChecked(true);
                break;
            case -1:
            	brightness1Button.setChecked(true);
            	break;
            default:
                brightness2Button.setChecked(true);
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown and releases the receiver and view references held by
        // this activity.
        clear();
    }
    
    /**
     * Maps the chosen item to a stored font name and logs a tracking event for every font except
     * the system one. If a non-system font is not loaded, the font management screen opens and
     * nothing is saved; otherwise the name is committed and the reader is told the font changed.
     */
    static void applyFont(ReaderSettingMoreActivity activity, ReaderMenuItem item) {
        String fontName = "normal";
        switch (item) {
            case FONTSYSTEM:
                fontName = "normal";
                break;
            case FONTSONGDYNASTY:
                activity.startTrackOnEvent("book_dis_sonFont", "");
                fontName = "汉仪书宋二K Regular";
                break;
            case FONTPRINTED:
                activity.startTrackOnEvent("book_dis_regFont", "");
                fontName = "汉仪楷体K Regular";
                break;
            case FONTGROUP:
                activity.startTrackOnEvent("book_dis_optFont", "");
                fontName = "羿创优圆K Regular";
                break;
            case FONTBLACK:
                activity.startTrackOnEvent("book_dis_blkFont", "");
                fontName = "汉仪旗黑-40K UltraLight";
                break;
            default:
                break;
        }
        // 字体未安装时打开字体管理页面
        if (fontName != "normal" && !LocalFontManager.getInstance().isFontLoaded(fontName)) {
            Intent intent = new Intent(activity.context, FontManagement.class);
            // REORDER_TO_FRONT brings an existing font management instance forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.context.startActivity(intent);
        } else {
            // The font is committed before the reader is notified, so the reader reads the new
            // value.
            AppPreferences.setDefaultFont(fontName);
            AppPreferences.commit();
            BookReader.notifyFontChanged(activity);
        }
    }
    
    /**
     * Persists the timeout and then applies it to the screen straight away, so the saved value and
     * the device setting stay in step.
     */
    static void saveScreenOffTimeout(ReaderSettingMoreActivity activity, int timeout) {
        AppPreferences.setScreenOffTimeoutMs(timeout);
        AppPreferences.commit();
        ScreenUtils.setScreenOffTimeout(activity.context, timeout);
    }
    
    /**
     * flipMode starts at 3, so FLIPTRANSLATE and any unlisted item both store translate;
     * FLIPSMOOTH is the only choice that logs no tracking event.
     */
    static void applyFlipMode(ReaderSettingMoreActivity activity, ReaderMenuItem item) {
        int flipMode = 3;
        switch (item) {
            case FLIPSMOOTH:
                flipMode = 2;
                break;
            case FLIPSIMULATE:
                activity.startTrackOnEvent("book_dis_sumFlip", "");
                flipMode = 1;
                break;
            case FLIPTRANSLATE:
                activity.startTrackOnEvent("book_dis_traFlip", "");
                break;
            case FLIPNONE:
                activity.startTrackOnEvent("book_dis_noFlip", "");
                flipMode = 0;
                break;
            default:
                break;
        }
        // Stored with commit, and onResume reads it back with the same number mapping.
        AppPreferences.setFlippingMode(flipMode);
        AppPreferences.commit();
    }
    
    // 护眼设置恢复为默认值
    static void resetEyeProtectDefaults(ReaderSettingMoreActivity activity) {
        // Moving the seek bars fires their attached change listeners whenever the value changes,
        // so the labels and any effects follow the reset.
        activity.blueFilterSeekBar.setProgress(40);
        activity.brightnessSeekBar.setProgress(30);
        // The colour and alpha preferences are written with the fixed values shown, while the
        // filter and brightness preferences match the seek bar positions set above; nothing here
        // commits them.
        AppPreferences.setEyeColorAlpha(1291845632);
        AppPreferences.setEyeColorColor(452931584);
        AppPreferences.setEyeBlueFilter(40);
        AppPreferences.setEyeBrightness(30);
    }
    
    /**
     * Marks eye protection as on in the restore-default snapshot, without changing any preference.
     */
    static void markEyeProtectOriginallyOn(ReaderSettingMoreActivity activity) {
        activity.originalEyeProtect = true;
    }
    
    /**
     * Field initializers run while the activity is constructed, before onCreate, so every listener
     * field is already set when onCreate attaches it.
     */
    private OnTouchListener touchListener = new SettingMoreTouchListener(this);
    
    /**
     * Installed state comes from the font files found after rescanning the plugin font directory,
     * and selection comes from the stored default font name.
     */
    public final void refreshFontItems() {
        LocalFontManager.getInstance().refresh(PluginPaths.fontDirectory);
        
        Map fontFiles = LocalFontManager.getInstance().getFontFiles();
        // The system font never needs a file, so it always counts as installed.
        systemFontItem.setInstalled(true);
        songDynastyFontItem.setInstalled(fontFiles.containsKey("汉仪书宋二K Regular"));
        printedFontItem.setInstalled(fontFiles.containsKey("汉仪楷体K Regular"));
        groupFontItem.setInstalled(fontFiles.containsKey("羿创优圆K Regular"));
        blackFontItem.setInstalled(fontFiles.containsKey("汉仪旗黑-40K UltraLight"));
        
        // An exact string match selects one item; a stored name matching none of the five leaves
        // all of them unselected.
        String defaultFontFile = AppPreferences.getDefaultFont();
        systemFontItem.setItemSelected("normal".equals(defaultFontFile));
        songDynastyFontItem.setItemSelected("汉仪书宋二K Regular".equals(defaultFontFile));
        printedFontItem.setItemSelected("汉仪楷体K Regular".equals(defaultFontFile));
        groupFontItem.setItemSelected("羿创优圆K Regular".equals(defaultFontFile));
        blackFontItem.setItemSelected("汉仪旗黑-40K UltraLight".equals(defaultFontFile));
    }
    
    private OnClickListener clickListener = new SettingMoreCloseClickListener(this);
     
    private OnClickListener fontItemClickListener = new SettingMoreToolClickListener(this);
    
    /**
     * Built from this activity when it is constructed; onCreate registers it, and clear
     * unregisters it and sets it to null.
     */
    private BroadcastReceiver pluginReceiver = new SettingMorePluginUnzipReceiver(this);
    
    @Override
    public void clear() {
        super.clear();
        // Setting the field to null after unregistering makes a second clear call skip this block.
        if (pluginReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, so the failure is
                // caught and printed rather than stopping the rest of the teardown.
                unregisterReceiver(pluginReceiver);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            pluginReceiver = null;
        }
        // Dropping these references lets the views and context be collected after destroy; any
        // later access to them throws NullPointerException.
        context = null;
        backLayout = null;
        backButton = null;
        fontItemContainer = null;
        systemFontItem = null;
        songDynastyFontItem = null;
        printedFontItem = null;
        groupFontItem = null;
        blackFontItem = null;
        
        flipLayout = null;
        pageModeGroup = null;
        pageModeSmoothButton = null;
        pageModeSimulateButton = null;
        pageModeTranslateButton = null;
        pageModeNoneButton = null;
        
        brightnessGroup = null;
        brightness1Button = null;
        brightness2Button = null;
        brightness3Button = null;
        brightness4Button = null;
        brightness5Button = null;
      
        volumeFlipCheckBox = null;
        
     // 护眼主题开关按钮
        eyeProtectCheckBox = null;
        blueFilterSeekBar = null;
        brightnessSeekBar = null;
        blueFilterPercent = null;
        brightnessPercent = null;
    }
    /**
     * Although its name suggests a night toggle, this listener is attached to the volume-flip
     * checkbox in onCreate.
     */
    public OnClickListener volumeFlipListener = new SettingMoreNightToggleClickListener(this);
    public OnClickListener eyeProtectListener = new SettingMoreEyeProtectionClickListener(this);
    private RadioGroup.OnCheckedChangeListener pageModeChangeListener = new SettingMorePageModeCheckListener(this);
    private RadioGroup.OnCheckedChangeListener brightnessChangeListener = new SettingMoreBrightnessCheckListener(this);
    
    
}
