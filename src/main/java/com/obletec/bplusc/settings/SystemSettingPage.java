/*
 * Runs the system settings screen: it reads each stored setting from AppPreferences into a saved
 * snapshot plus a working copy, and draws every row's state from the working copy. Listener and
 * handler classes are each built with the page itself and change its package-visible fields or
 * call its static helpers, so the page's fields are the state they share. onCreate must run before
 * onResume, whose refreshTheme finds the views again and rebinds the rows. On exit,
 * hasUnsavedChanges compares working copies with snapshots and sets flags that saveSettings reads
 * before the page finishes.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LoginCallback;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.ModifyUserInfoPresenter;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.shakelottery.ShakeDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose back, store and end callbacks from SupportActivity all go through saveAndExit, so
 * leaving by any of those paths runs the unsaved-change check first.
 */
public class SystemSettingPage extends SupportActivity{

    /**
     * 音量键翻页
     */
    Button soundButtonOn;// 开启
    Button soundButtonOff;// 关闭
    private RelativeLayout soundButtonLayout;
    private TextView soundButtonTxt;
    /**
     * Volume-key paging state: its background is open_button when soundButtonFlip is true and
     * offline_close_background otherwise, while the on and off buttons over it have their
     * backgrounds removed in onCreate.
     */
    TextView soundButtonStatus;

    /**
     * 漫画显示页数
     */
    private RelativeLayout comicShowPageLayout;
    private TextView comicShowPageTxt;
    /**
     * Drawn the same way as soundButtonStatus, from comicShowPage.
     */
    TextView comicShowPageStatus;
    Button comicShowPageOn;
    Button comicShowPageOff;

    TextView continuePlayStatus;//待机状态继续播放听书状态

    /**
     * 默认设置
     */
    private RelativeLayout defaultSettingLayout;
    private TextView defaultSettingTxt;

    private UpdateSettingView updateSettingView;

    /**
     * Each saved field holds the value read from AppPreferences in onCreate, and the matching
     * unprefixed field is the working copy edited on this page. hasUnsavedChanges compares the
     * two, so a saved field should only change where the stored value itself changes, as
     * initStorePosition does for the store position.
     */
    private int savedNightSetting;//日夜模式
    private int nightSetting;//日夜模式
    private boolean savedReaderMode;
    boolean readerMode;
    private boolean savedOfflineDownload;//离线下载
    boolean offlineDownload;
    private String savedStorePosition;//存储位置
    String storePosition;
    private boolean savedSoundButtonFlip;//音量按键翻页
    boolean soundButtonFlip;
    private boolean savedComicShowPage;//漫画显示页数
    boolean comicShowPage;
    private boolean savedContinuePlay;//待机状态继续播放听书
    boolean continuePlay;
    private int savedScreenOffTimeout;//屏幕休眠时间
    int screenOffTimeout;
    private boolean savedMemoryResident;//内存常驻
    boolean memoryResident = false;
    private int savedDownloadQuality;//听书下载音质
    int downloadQuality;
    /**
     * Has no working copy; hasUnsavedChanges compares it with the font currently in
     * AppPreferences, so a font written to preferences from elsewhere still counts as a change on
     * exit.
     */
    private String savedDefaultFont;//默认字体

    String qualityText;
    String screenTimeoutText;

    /**
     * 听书下载音质弹框
     */
    RelativeLayout standardQualityLayout;
    /**
     * These dialog views stay null until showQualityDialog inflates its layout, and each call
     * replaces them with the views of a new dialog; selectQualityIndex checks the images for null
     * for that reason.
     */
    RelativeLayout clearQualityLayout;
    RelativeLayout highClearQualityLayout;
    ImageView standardImage;
    ImageView clearImage;
    ImageView highClearImage;

    private RelativeLayout qualityTipLayout;//听书下载音质
    private TextView qualityTipTxt;
    /**
     * Shows the item of qualityItems at the index selectQualityIndex gives for downloadQuality.
     */
    TextView qualityResult;//听书下载音质取值显示

    /**
     * 屏幕休眠时间弹框
     */
    RelativeLayout screenTimeoutNeverLayout;
    /**
     * Null until showScreenTimeoutDialog inflates its layout; every opening of the dialog points
     * these fields at the new dialog's rows and radio images.
     */
    RelativeLayout screenTimeoutOneMinuteLayout;
    RelativeLayout screenTimeoutThreeMinutesLayout;
    RelativeLayout screenTimeoutFiveMinutesLayout;
    RelativeLayout screenTimeoutTenMinutesLayout;
    private RelativeLayout extraOptionLayout;
    ImageView screenTimeoutNeverImage;
    ImageView screenTimeoutOneMinuteImage;
    ImageView screenTimeoutThreeMinutesImage;
    ImageView screenTimeoutFiveMinutesImage;
    ImageView screenTimeoutTenMinutesImage;

    /**
     * Shows screenTimeoutItems at timeoutToIndex(screenOffTimeout); it is set by
     * initScreenOffTimeout, the timeout dialog, applyScreenTimeout and restoreDefaults.
     */
    TextView screenTimeoutResult;//休眠时间取值显示

    private boolean soundButtonChanged;
    private boolean comicShowPageChanged;

    TextView memoryResidentStatus;//内存常驻状态
    String firstHint;
    String secondHint;
    /**
     * At most one is kept: showProgress dismisses a showing dialog before making a new one, and
     * clearLoadingDialog lets package code drop the reference.
     */
    LoadingDialog loadingDialog;
    /**
     * Shared by the quality and timeout dialogs, so it holds whichever of the two was built last.
     */
    ShakeDialog optionDialog;

    private Drawable arrowDrawable;
    private Drawable newPluginDrawable;
    private LinearLayout customerLayout;

    /**
     * 清除缓存
     */
    private RelativeLayout clearCacheLayout;
    private TextView clearCacheTxt;

    /**
     * Created at the end of onCreate with handler and released in onDestroy, so
     * reportDownloadCodeRate can only be used between those two points.
     */
    private ModifyUserInfoPresenter presenter;
    DownloadContentPresenter downloadPresenter;
    /**
     * Display texts in index order: qualityItems has three entries matching selectQualityIndex,
     * screenTimeoutItems five matching timeoutToIndex. Both are rebuilt by the dialogs and init
     * methods and cleared in onDestroy.
     */
    List qualityItems;
    List screenTimeoutItems;//休眠时间数组

    /**
     * 离线下载
     */
    TextView offlineDownloadStatus;//离线下载button 状态

    /**
     * 存储位置
     */
    private RelativeLayout storePositionLayout;
    private TextView storePositionTxt;
    private TextView storePositionButton;
    Button sdModeButton;
    Button phoneModeButton;

    /**
     * These change flags are recomputed by hasUnsavedChanges on each exit attempt; of them,
     * saveSettings reads only screenTimeoutChanged.
     */
    private boolean offlineDownloadChanged = false;
    private boolean storePositionChanged = false;
    private boolean continuePlayChanged = false;
    private boolean nightModeChanged = false;
    private boolean screenTimeoutChanged = false;
    /**
     * When no other change is found on exit, this flag makes the exit path write storePosition to
     * AppPreferences and show the change-to-phone toast.
     */
    boolean storeFallbackToPhone = false;//sd卡不可用时存储位置已改为手机
    private int initState = 0;
    /**
     * Set only by a back ACTION_DOWN on this page; onKeyUp acts on back only while it is true and
     * clears it, so one press gives one exit attempt and a stray key-up does nothing.
     */
    private boolean backKeyDown = false;//返回键已按下
    private boolean memoryResidentChanged = false;
    /**
     * Set by restoreDefaults before its rate report goes out and cleared only through
     * finishResetting.
     */
    boolean resetting = false;//正在恢复默认设置
    /**
     * Built at field initialisation with a reference to this page and handed to the presenter at
     * the end of onCreate.
     */
    private Handler handler = new SystemSettingStatusHandler(SystemSettingPage.this);
    LoginCallback loginCallback = new SettingsLoginCallback(SystemSettingPage.this);
    /**
     * Recomputed by hasUnsavedChanges from the external storage state and read by saveSettings, so
     * it is current only right after that check.
     */
    boolean storageShared = false;//sd卡处于共享状态

    /**
     * Static helpers for package code that holds a page reference; each sets one field and does
     * nothing else.
     */
    static void markStoreFallback(SystemSettingPage page) {
        page.storeFallbackToPhone = true;
    }

    static void clearLoadingDialog(SystemSettingPage page) {
        page.loadingDialog = null;
    }

    static void finishResetting(SystemSettingPage page) {
        page.resetting = false;
    }

    /**
     * Snapshots the stored settings, copies them into the working fields and builds every row from
     * those copies. The order matters: rows read the working copies and the arrow drawable, so
     * both are ready before the init calls, and the presenter is made last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the AppPreferences reads below.
        AppPreferences.init(this);
        // The framework requires requestWindowFeature before setContentView adds content; called
        // later it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.system_setting_custom);

        savedOfflineDownload = AppPreferences.isOfflineDownloadSetting();
        savedStorePosition = AppPreferences.getStorePosition();
        savedContinuePlay = AppPreferences.isListeningContinuePlay();
        savedReaderMode = AppPreferences.isReaderMode();
        savedMemoryResident = AppPreferences.isMemoryAlways();//内存常驻

        savedNightSetting = AppPreferences.getNightSetting();// 日夜模式的枚举值

        savedScreenOffTimeout = AppPreferences.getScreenOffTimeoutMs();
        savedSoundButtonFlip = AppPreferences.isSoundButtonFlipPage();//音量键翻页
        savedComicShowPage = AppPreferences.isComicShowPage();
        //听书下载音质
        savedDownloadQuality = AppPreferences.getListenbookDownloadQuality();

        savedDefaultFont = AppPreferences.getDefaultFont();

        // Prefers the ResourceHelper drawable and falls back to the packaged resource when that
        // returns null; the arrow must be ready before the init methods set it on their rows.
        Drawable tempBgPlugin = ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow_systemsetting);
        if(tempBgPlugin != null){
            arrowDrawable = tempBgPlugin;
        } else {
            arrowDrawable = getResources().getDrawable(
                    R.drawable.setting_plugin_arrow_systemsetting);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Only a display of exactly 1440 by 2392 pixels gets the arrow at twice its intrinsic size
        // here; refreshTheme, which onResume runs next, sets the bounds again from the width.
        if(dm.heightPixels == 2392 && dm.widthPixels == 1440) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()*2, arrowDrawable.getIntrinsicHeight()*2);
        } else {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }

        Drawable tempBgNewIcon = ResourceHelper.getDrawable(R.drawable.new_plugin_icon);
        if(tempBgNewIcon != null){
            newPluginDrawable = tempBgNewIcon;
        } else {
            newPluginDrawable = getResources().getDrawable(R.drawable.new_plugin_icon);
        }
        newPluginDrawable.setBounds(0, 0, newPluginDrawable.getIntrinsicWidth(), newPluginDrawable.getIntrinsicHeight());

        if (updateSettingView == null) {
            updateSettingView = new UpdateSettingView(SystemSettingPage.this);
        }

        // Working copies start equal to the snapshot, so hasUnsavedChanges reports nothing until
        // one of them is changed.
        offlineDownload = savedOfflineDownload;
        storePosition = savedStorePosition;
        continuePlay = savedContinuePlay;
        readerMode = savedReaderMode;
        memoryResident = savedMemoryResident;

        nightSetting = savedNightSetting;
        screenOffTimeout = savedScreenOffTimeout;
        downloadQuality = savedDownloadQuality;
        soundButtonFlip = savedSoundButtonFlip;
        comicShowPage = savedComicShowPage;

        // initStorePosition can rewrite both storePosition and savedStorePosition, so it has to
        // run after the copies above.
        initClearWebviewCache();
        initOfflineDownload();
        initStorePosition();

        soundButtonLayout = (RelativeLayout) findViewById(R.id.sound_button_layout);
        soundButtonLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_item_head_bg));

        soundButtonTxt = (TextView) findViewById(R.id.sound_button_txt);
        soundButtonTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
        soundButtonStatus = (TextView) findViewById(R.id.sound_button_status);
        soundButtonStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));

        soundButtonOn = (Button) findViewById(R.id.sound_button_on);// 开启
        soundButtonOff = (Button) findViewById(R.id.sound_button_off);// 关闭
        soundButtonOn.setBackgroundDrawable(null);
        soundButtonOff.setBackgroundDrawable(null);

        if(soundButtonFlip){
            soundButtonStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        }else{
            soundButtonStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
        }


        // One listener instance, built with this page, handles both the on and off buttons.
        SoundToggleListener soundToggleListener = new SoundToggleListener(
                SystemSettingPage.this);
        soundButtonOn.setOnClickListener(soundToggleListener);
        soundButtonOff.setOnClickListener(soundToggleListener);


        comicShowPageLayout = (RelativeLayout) findViewById(R.id.comic_show_page_layout);
        comicShowPageLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_item_head_bg));

        comicShowPageTxt = (TextView) findViewById(R.id.comic_show_page_txt);
        comicShowPageTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
        comicShowPageStatus = (TextView) findViewById(R.id.comic_show_page_status);
        comicShowPageStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        comicShowPageOn = (Button) findViewById(R.id.comic_show_page_on);// 开启
        comicShowPageOff = (Button) findViewById(R.id.comic_show_page_off);// 关闭
        comicShowPageOn.setBackgroundDrawable(null);
        comicShowPageOff.setBackgroundDrawable(null);

        if(comicShowPage){
            comicShowPageStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        }else{
            comicShowPageStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
        }



        SwitchToggleListener switchToggleListener = new SwitchToggleListener(
                SystemSettingPage.this);
        comicShowPageOn.setOnClickListener(switchToggleListener);
        comicShowPageOff.setOnClickListener(switchToggleListener);


        initContinuePlay();
        initMemoryResident();


        initScreenOffTimeout();//屏幕休眠时间
        initEyeProtection();//护眼模式

        //听书下载音质取值
        qualityTipLayout = (RelativeLayout) findViewById(R.id.listen_book_download_quility_tip);
        qualityTipLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_item_click_without_bottomline_bg));
        qualityTipTxt = (TextView) findViewById(R.id.listen_book_download_quility_tip_txt);
        qualityTipTxt.setCompoundDrawables(null,null,arrowDrawable,null);
        qualityTipTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));

        qualityResult = (TextView) findViewById(R.id.setting_quilityresult);
        qualityResult.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
        qualityTipLayout.setOnClickListener(new ActionClickListener(SystemSettingPage.this));

        //听书下载音质
        qualityItems = buildQualityItems();

        // Index for downloadQuality, e.g. 64 gives 1 and any code other than 32, 64 or 128 gives
        // 2; the dialog images are still null here, so only the index is used.
        int index = selectQualityIndex(downloadQuality);
        String quility = (String)qualityItems.get(index);
        if(quility != null){
            qualityResult.setText(quility);
        }


        initDefaultSetting();//默认设置


        setTitleBarText(getString(R.string.menu_system_setting));
        Logger.debug("SettingsDebug", "setTitle : " + getClass());


        customerLayout = (LinearLayout) findViewById(R.id.setting_customer_layout);

        //监听设置过程中的错误状态
        presenter = new ModifyUserInfoPresenter(handler);

        initState = 1;
    }


    /**
     * 初始化内存常驻
     */
    private void initMemoryResident(){


            // Draws the memory resident switch from memoryResident and binds a new listener on
            // each call, since refreshTheme calls this again; restoreDefaults also redraws the
            // status directly.
            memoryResidentStatus = (TextView) findViewById(R.id.memory_resident_status);

            if(memoryResident){
                memoryResidentStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }else{
                memoryResidentStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
            }
            MessageToggleListener memoryListener = new MessageToggleListener(SystemSettingPage.this);
            memoryResidentStatus.setOnClickListener(memoryListener);

    }


    /**
     * refreshTheme runs before super.onResume on every resume, so the rows are redrawn from the
     * working copies and the current theme whenever the page comes back.
     */
    @Override
    protected void onResume() {
        refreshTheme();

        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Static access to selectQualityIndex for package code; it also ticks the matching radio image
     * when the quality dialog views exist.
     */
    static int qualityIndexOf(SystemSettingPage page, int code) {
        return page.selectQualityIndex(code);
    }

    // 根据码率返回听书下载音质的下标，并勾选弹框中对应的选项
    private int selectQualityIndex(int code) {
        // The default index 2 covers any code other than 32, 64 or 128, and for such a code no
        // image is ticked. Only the matching image is set to checked; the others keep whatever the
        // dialog layout drew.
        int index = 2;
        switch(code) {
        case 32:
            index = 0;
            if (standardImage != null) {
                standardImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
            }
            break;
        case 64:
            index = 1;
            if (clearImage != null) {
                clearImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
            }
            break;
        case 128:
            index = 2;
            if (highClearImage != null) {
                highClearImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
            }
            
            break;
        }
        
        return index;
        
    }

    /**
     * Maps a timeout to its position in screenTimeoutItems: -1 and Integer.MAX_VALUE both give 0,
     * 60000 gives 1, 180000 gives 2, 300000 gives 3 and 600000 gives 4. Any other value, such as
     * 120000, falls back to 1, the same row the timeout dialog ticks in its default case.
     */
    static int timeoutToIndex(int timeout) {
        switch(timeout) {
        case Integer.MAX_VALUE:
        case -1:
            return 0;
        case 60000:
            return 1;
        case 180000:
            return 2;
        case 300000:
            return 3;
        case 600000:
            return 4;
        }
        
        return 1;
    }

    /**
     * 听书下载音质选择弹框
     */
    static void showQualityDialog(SystemSettingPage page) {
        // A new dialog view is inflated on each call, and its rows and images are stored on the
        // page so selectQualityIndex can tick the current choice.
        View view = LayoutInflater.from(page)
                .inflate(R.layout.listen_book_download_quility_dialog, null);
        page.standardQualityLayout = (RelativeLayout) view.findViewById(R.id.delete_layout);
        page.clearQualityLayout = (RelativeLayout) view.findViewById(R.id.folder_layout);
        page.highClearQualityLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
        page.standardImage = (ImageView) view.findViewById(R.id.standard_image);
        page.clearImage = (ImageView) view.findViewById(R.id.clear_image);
        page.highClearImage = (ImageView) view.findViewById(R.id.high_clear_image);
        page.optionDialog = new ShakeDialog(page);
        // The dialog is 87.5% of the screen width, so a 1080 px wide screen gives 945, and as
        // high as its parent.
        int width = (int) (0.875 * page.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        // The view is added before the selection is drawn and the dialog shown.
        page.optionDialog.addView(view);
        page.selectQualityIndex(page.downloadQuality);
        int index = page.selectQualityIndex(page.downloadQuality);
        // Rebuilds the item list and refreshes the row text, e.g. downloadQuality 128 gives index
        // 2 and the third item.
        page.qualityItems = page.buildQualityItems();
        String quility = (String) page.qualityItems.get(index);
        if (quility != null) {
            page.qualityResult.setText(quility);
        }
        page.optionDialog.setCanceledOnTouchOutside(true);
        page.optionDialog.show();
        // Option listeners are attached after show, each built with the page.
        page.standardQualityLayout.setOnClickListener(new SelectMode32Listener(page));
        page.clearQualityLayout.setOnClickListener(new SelectMode64Listener(page));
        page.highClearQualityLayout.setOnClickListener(new SelectMode128Listener(page));
    }

    /**
     * 把听书下载码率上报
     */
    final void reportDownloadCodeRate() {

        // Sends one record as parallel name and value arrays, e.g. downloadQuality 32 gives names
        // downloadCodeRate and values "32"; totalRecordCount is 1, the length of both arrays.
        String[] keys = new String[] { "downloadCodeRate" };
        // 将设置的码率值放到values
        String[] values = new String[] {String.valueOf(downloadQuality)};
        Bundle data = new Bundle();
        data.putInt("totalRecordCount", 1);
        data.putStringArray("names", keys);
        data.putStringArray("values", values);
        // presenter is non-null only between the end of onCreate and onDestroy.
        presenter.send(data);
    }

    static void requestLogin(SystemSettingPage page) {
        // loginCallback was built with this page when the page was constructed.
        LocalLoginUtil.getInstance().startLoginWithCallback(page.loginCallback);
    }

    /**
     * 屏幕休眠时间选择弹框
     */
    static void showScreenTimeoutDialog(SystemSettingPage page) {
        // Same pattern as showQualityDialog but with five rows, and the tick follows
        // screenOffTimeout.
        View view = LayoutInflater.from(page).inflate(R.layout.screen_protect_dialog, null);
        page.screenTimeoutNeverLayout = (RelativeLayout) view.findViewById(R.id.delete_layout);
        page.screenTimeoutOneMinuteLayout = (RelativeLayout) view.findViewById(R.id.folder_layout);
        page.screenTimeoutThreeMinutesLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
        page.screenTimeoutFiveMinutesLayout = (RelativeLayout) view.findViewById(R.id.screen_dialog_item_four_layout);
        page.screenTimeoutTenMinutesLayout = (RelativeLayout) view.findViewById(R.id.screen_dialog_item_five_layout);
        page.screenTimeoutNeverImage = (ImageView) view.findViewById(R.id.one_image);
        page.screenTimeoutOneMinuteImage = (ImageView) view.findViewById(R.id.two_image);
        page.screenTimeoutThreeMinutesImage = (ImageView) view.findViewById(R.id.third_image);
        page.screenTimeoutFiveMinutesImage = (ImageView) view.findViewById(R.id.four_image);
        page.screenTimeoutTenMinutesImage = (ImageView) view.findViewById(R.id.five_image);
        page.optionDialog = new ShakeDialog(page);
        int width = (int) (0.875 * page.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
        // -1 is LayoutParams.MATCH_PARENT, as in the quality dialog.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, -1));
        page.optionDialog.addView(view);
        // Ticks exactly one image; the cases mirror timeoutToIndex, and an unknown value ticks the
        // second row just as timeoutToIndex returns 1 for it.
        switch (page.screenOffTimeout) {
            case -1:
            case Integer.MAX_VALUE:
                page.screenTimeoutNeverImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
                break;
            case 60000:
                page.screenTimeoutOneMinuteImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
                break;
            case 180000:
                page.screenTimeoutThreeMinutesImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
                break;
            case 300000:
                page.screenTimeoutFiveMinutesImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
                break;
            case 600000:
                page.screenTimeoutTenMinutesImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
                break;
            default:
                page.screenTimeoutOneMinuteImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_radio_button_checked));
                break;
        }
        int index = timeoutToIndex(page.screenOffTimeout);
        page.screenTimeoutItems = page.buildScreenTimeoutItems();
        String screen = (String) page.screenTimeoutItems.get(index);
        if (screen != null) {
            page.screenTimeoutResult.setText(screen);
        }
        page.optionDialog.setCanceledOnTouchOutside(true);
        page.optionDialog.show();
        // Option listeners are attached after show, each built with the page.
        page.screenTimeoutNeverLayout.setOnClickListener(new NeverTimeoutListener(page));
        page.screenTimeoutOneMinuteLayout.setOnClickListener(new OneMinuteTimeoutListener(page));
        page.screenTimeoutThreeMinutesLayout.setOnClickListener(new ThreeMinuteOptionClickListener(page));
        page.screenTimeoutFiveMinutesLayout.setOnClickListener(new FiveMinuteOptionClickListener(page));
        page.screenTimeoutTenMinutesLayout.setOnClickListener(new TenMinuteOptionClickListener(page));
    }

    /**
     * 保存并应用选中的屏幕休眠时间
     */
    static void applyScreenTimeout(SystemSettingPage page) {
        // Stores screenOffTimeout, sets the row text from timeoutToIndex, e.g. 180000 shows the
        // third item, and applies it through ScreenUtils. The snapshot is left alone, so
        // hasUnsavedChanges still reports a changed timeout and saveSettings applies it again on
        // exit.
        int index = timeoutToIndex(page.screenOffTimeout);
        page.screenTimeoutText = (String) page.screenTimeoutItems.get(index);
        AppPreferences.setScreenOffTimeoutMs(page.screenOffTimeout);
        AppPreferences.commit();
        if (page.screenTimeoutText != null) {
            int selected = timeoutToIndex(page.screenOffTimeout);
            String screen = (String) page.screenTimeoutItems.get(selected);
            if (screen != null) {
                page.screenTimeoutResult.setText(screen);
            }
        }
        AppPreferences.setScreenOffTimeoutMs(page.screenOffTimeout);
        AppPreferences.commit();
        ScreenUtils.setScreenOffTimeout(page, page.screenOffTimeout);
    }


    /**
     * 设置屏幕休眠时间
     */
    private void initScreenOffTimeout() {
        // Binds the screen-off timeout row and shows the item for the working value; the list is
        // rebuilt here so it exists before the dialog, applyScreenTimeout or restoreDefaults index
        // into it.
        RelativeLayout screenOffTimeout = (RelativeLayout)findViewById(R.id.screen_off_timeout_tip);
        TextView txt = (TextView)findViewById(R.id.screen_off_timeout_tip_txt);
        txt.setCompoundDrawables(null, null, arrowDrawable, null);
        screenTimeoutResult = (TextView)findViewById(R.id.setting_screenresult);
        screenOffTimeout.setOnClickListener(new ScreenSaverOptionClickListener(
                SystemSettingPage.this));
        screenTimeoutItems = buildScreenTimeoutItems();
        int index = timeoutToIndex(this.screenOffTimeout);
        String screen = (String)screenTimeoutItems.get(index);
        if(screen != null){
            screenTimeoutResult.setText(screen);
        }
    }
    /**
     * 设置护眼模式
     */
    private void initEyeProtection() {
        // The status text comes straight from AppPreferences.isEyeProtectionTheme, not from a
        // working copy, so each refreshTheme shows the stored value.
        RelativeLayout eyeProt = (RelativeLayout)findViewById(R.id.eye_protection);
        eyeProt.setOnClickListener(new OpenEyeProtectionListener(SystemSettingPage.this));
        TextView txt = (TextView)findViewById(R.id.eye_protection_txt);
        txt.setCompoundDrawables(null, null, arrowDrawable, null);
        TextView eyeTxt = (TextView) findViewById(R.id.eye_protection_status);
        if(AppPreferences.isEyeProtectionTheme()){
            eyeTxt.setText(R.string.settingpref_eye_protection_start);
        }else{
            eyeTxt.setText(R.string.settingpref_eye_protection_stop);
        }
    }

    /**
     * Order must match selectQualityIndex: index 0 is code 32, 1 is 64 and 2 is 128.
     */
    final List buildQualityItems() {
        List s = new ArrayList();
        s.add(getString(R.string.settingqulity_download_item1));
        s.add(getString(R.string.settingqulity_download_item2));
        s.add(getString(R.string.settingqulity_download_item3));
        return s;
    }

    /**
     * Order must match timeoutToIndex, five items for indexes 0 to 4.
     */
    final List buildScreenTimeoutItems() {
        List s = new ArrayList();
        s.add(getString(R.string.settingpref_screenOffTimeout_item1));
        s.add(getString(R.string.settingpref_screenOffTimeout_item2));
        s.add(getString(R.string.settingpref_screenOffTimeout_item3));
        s.add(getString(R.string.settingpref_screenOffTimeout_item4));
        s.add(getString(R.string.settingpref_screenOffTimeout_item5));
        return s;
    }
    

    /**
     * Draws the two storage buttons for storePosition: the selected one gets no background and the
     * textview colour, the other gets the white button background and the button colour. It may
     * rewrite both storePosition and savedStorePosition together so that they stay equal.
     */
    private void initStorePosition() {
        storePositionLayout = (RelativeLayout) findViewById(R.id.store_position);
        storePositionLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_item_head_bg));

        storePositionTxt = (TextView) findViewById(R.id.store_position_txt);
        storePositionTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
        storePositionButton = (TextView)findViewById(R.id.setting_store_position);
        storePositionButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_blue_button_bg));

        sdModeButton = (Button) findViewById(R.id.sdMode);
        phoneModeButton = (Button) findViewById(R.id.phoneMode);
        // An empty stored position becomes sdcard when a card is mounted and phone otherwise, and
        // goes into both the snapshot and the working copy so it does not count as a change.
        if("".equals(storePosition)){// 尚未设置存储位置
            if (isSdCardMounted()) {
                sdModeButton.setBackgroundDrawable(null);
                sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
                phoneModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
                phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
                savedStorePosition = "sdcard";
                storePosition="sdcard";        
            } else {
                sdModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
                sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
                phoneModeButton.setBackgroundDrawable(null);
                phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
                savedStorePosition = "phone";
                storePosition="phone";
            }
        }else if("phone".equals(storePosition)){
            sdModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
            sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
        }else if("sdcard".equals(storePosition)){
            sdModeButton.setBackgroundDrawable(null);
            sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
            phoneModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
            phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
        }
        //判断ｓｄ卡可用，不可用时只允许手机内存存储
     if(!isSdCardMounted()){
            sdModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
            sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
         //以前设置到sd卡了，现在sd卡不可用了，设置一个标志位
         if("sdcard".equals(storePosition)){
            storeFallbackToPhone = true;
         }
         storePosition = "phone";
         savedStorePosition = "phone";
       }

        StoragePositionListener s = new StoragePositionListener(SystemSettingPage.this);


        if (!getIntent().getBooleanExtra("COME_FROM_OFFLINE", false) && NetState.getInstance().isConnected()) {
            sdModeButton.setClickable(true);
            phoneModeButton.setClickable(true);
        }
        else {
            sdModeButton.setClickable(false);
            phoneModeButton.setClickable(false);
        }
        sdModeButton.setOnClickListener(s);
        phoneModeButton.setOnClickListener(s);

    }


    /**
     * Only MEDIA_MOUNTED counts; a card that is mounted read-only, shared or removed gives false.
     */
    static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 直接清缓存，不需要判断是否复选中
     */
    private void initClearWebviewCache() {
        // Binds the clear-cache row; its click listener is built with this page.
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_webview_cache_layout);
        clearCacheTxt = (TextView) findViewById(R.id.clear_webview_cache_txt);
        clearCacheTxt.setCompoundDrawables(null, null, arrowDrawable, null);
        clearCacheTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));
        clearCacheLayout.setOnClickListener(new ClearCacheListener(SystemSettingPage.this));

    }

    /**
     * 清除webview缓存目录，目录位置随系统版本不同
     */
    static boolean clearWebviewCache(SystemSettingPage page) {
        // The cache path depends on the SDK level: 15 to 18 use webviewCacheChromium under
        // getCacheDir, 19 and above use app_webview/Cache under /data/data and the package name,
        // and older levels use webviewCache under getCacheDir.
        File cacheDir;
        if (Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT < 19) {
            cacheDir = new File(page.getCacheDir() + "/webviewCacheChromium");
        } else if (Build.VERSION.SDK_INT >= 19) {
            cacheDir = new File("/data/data/" + page.getPackageName() + "/app_webview/Cache");
        } else {
            cacheDir = new File(page.getCacheDir() + "/webviewCache");
        }
        // Returns true when the directory had at least one entry, whether or not each deletion
        // worked; a missing path, a plain file or an empty directory gives false.
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] files = cacheDir.listFiles();
            boolean deleted = false;
            for (int index = 0; index < files.length; index++) {
                page.deleteRecursive(files[index]);
                deleted = true;
            }
            return deleted;
        }
        return false;
    }
    
    /**
     * Deletes depth first; the first child that fails stops the loop and the directory itself is
     * then left in place, so false means something remains. A plain file skips the loop and is
     * deleted directly.
     */
    private boolean deleteRecursive(File dir) {
        boolean result = true;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int index = 0; index < children.length; index++) {
                final boolean success = deleteRecursive(new File(dir, children[index]));
                if (!success) {
                    result = false;
                    break;
                }
            }
        }
    
        if (result) {
        	result = dir.delete();
        }
        
        return result;
    }
    
    /**
     * Draws the offline download switch from offlineDownload and binds a new listener on each
     * call, since refreshTheme calls this again.
     */
    private void initOfflineDownload() {
        offlineDownloadStatus = (TextView) findViewById(R.id.offline_download_status);
        if (offlineDownload) {
            offlineDownloadStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        } else {
            offlineDownloadStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
        }

        // 绑定点击监听器
        OfflineDownloadToggleListener offlineDownloadToggleListener = new OfflineDownloadToggleListener(
                SystemSettingPage.this);
        offlineDownloadStatus.setOnClickListener(offlineDownloadToggleListener);
    }
    

    /**
     * Same pattern for the continue-playback switch, drawn from continuePlay.
     */
    private void initContinuePlay() {
        continuePlayStatus = (TextView) findViewById(R.id.setting_continue_play);
        if (continuePlay) {
            continuePlayStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        } else {
            continuePlayStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
        }
        ListContinuePlayToggleListener listContinuePlayToggleListener = new ListContinuePlayToggleListener(SystemSettingPage.this);
        continuePlayStatus.setOnClickListener(listContinuePlayToggleListener);
    }


    /***
     * 默认设置
     */
    private void initDefaultSetting() {
        // The restore row shows no arrow and uses the eye_restore_mode text colour.
        defaultSettingLayout = (RelativeLayout) findViewById(R.id.default_Setting);
        defaultSettingTxt = (TextView) findViewById(R.id.default_Setting_txt);
        defaultSettingTxt.setCompoundDrawables(null, null, null, null);
        defaultSettingTxt.setTextColor(ResourceHelper.getColor(R.color.eye_restore_mode));
        
        RecommendDefaultListener recommendDefaultListener = new RecommendDefaultListener(SystemSettingPage.this);
        // The restore row is visible only when the COME_FROM_OFFLINE extra is not true, a missing
        // extra counting as false, and NetState reports a connection; otherwise it is GONE.
        if (!getIntent().getBooleanExtra("COME_FROM_OFFLINE", false) && NetState.getInstance().isConnected()) {
            defaultSettingLayout.setVisibility(View.VISIBLE);
            defaultSettingLayout.setClickable(true);
        }
        else {
            defaultSettingLayout.setVisibility(View.GONE);
            defaultSettingLayout.setClickable(false);
        }
        defaultSettingLayout.setOnClickListener(recommendDefaultListener);   //恢复默认

    }

    /**
     * 恢复默认设置
     */
    static void restoreDefaults(SystemSettingPage page) {
        // Writes reader, display, listening and storage defaults to AppPreferences, redraws the
        // affected rows, then reports the default download rate with the loading dialog shown. The
        // saved snapshots stay as read in onCreate, so values that now differ from them still
        // count as changes when the page exits.
        LoginPrefs.setNightMode(false);
        AppPreferences.setDayMode(true);
        AppPreferences.setEyeProtectionTheme(false);
        DisplayMetrics metrics = new DisplayMetrics();
        page.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        float area = metrics.heightPixels * widthPixels;
        if (area != 921600.0F && area != 2.0736E06F) {
            AppPreferences.setFontSize(19);
        } else {
            AppPreferences.setFontSize(19);
        }
        AppPreferences.commit();
        AppPreferences.setLineSpace(1.34F);
        AppPreferences.setParagraphSpace(0.4F);
        AppPreferences.setWordSpacing(-1.0F);
        AppPreferences.setTextColor(-1);
        AppPreferences.setBackgroundColor(-1);
        AppPreferences.setHighlightColor(-1);
        AppPreferences.setLinkColor(-1);
        AppPreferences.setBrightness(-1.0F);
        AppPreferences.setReaderTheme(-1);
        AppPreferences.setFlippingMode(2);
        AppPreferences.setDefaultFont("normal");
        AppPreferences.setLayoutMode(0);
        AppPreferences.resetFontSettings();
        CMTrack.needRefresh = true;
        AppPreferences.setFullScreen(false);
        AppPreferences.setShowStatusBar(false);
        AppPreferences.setUnderlineColor(1291845632);
        AppPreferences.setSelectionColor(452931584);
        AppPreferences.setHorizontalSpace(40);
        AppPreferences.setVerticalSpace(30);
        // applyMode runs after eye protection was turned off above, and refreshTheme then redraws
        // the rows from the working copies as they are at this point, before the ones below are
        // set.
        EyeProtectionManager.getInstance().applyMode();
        page.refreshTheme();
        AppPreferences.setAutoBright(true);
        AppPreferences.setBrightnessLevel(120);
        AppPreferences.clearReaderMode();
        page.readerMode = false;
        AppPreferences.resetTheme();
        AppPreferences.resetLayout();
        AppPreferences.setNotificationEnabled(true);
        AppPreferences.setMemoryAlways(true);
        page.memoryResident = true;
        // Redrawn directly because refreshTheme above drew it from the old memoryResident value.
        page.memoryResidentStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        // The default timeout is stored and applied at once; with 60000, timeoutToIndex gives 1
        // and the row shows the second item.
        AppPreferences.setScreenOffTimeoutMs(60000);
        ScreenUtils.setScreenOffTimeout(page, 60000);
        page.screenOffTimeout = 60000;
        int index = timeoutToIndex(page.downloadQuality);
        page.screenTimeoutText = (String) page.screenTimeoutItems.get(index);
        if (page.screenTimeoutText != null) {
            int selected = timeoutToIndex(page.screenOffTimeout);
            String screen = (String) page.screenTimeoutItems.get(selected);
            if (screen != null) {
                page.screenTimeoutResult.setText(screen);
            }
        }
        AppPreferences.resetListenSettings();
        AppPreferences.setTimerOption("second2");
        AppPreferences.setTimerEnabled(false);
        // The storage default follows the card state, sdcard when mounted and phone otherwise,
        // with the same button styling as initStorePosition.
        if (isSdCardMounted()) {
            page.sdModeButton.setBackgroundDrawable(null);
            page.sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
            page.phoneModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
            page.phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
            AppPreferences.setStorePosition("sdcard");
            page.storePosition = "sdcard";
        } else {
            page.sdModeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_white_button_bg));
            page.sdModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
            page.phoneModeButton.setBackgroundDrawable(null);
            page.phoneModeButton.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_textview_textcolor));
            AppPreferences.setStorePosition("phone");
            page.storePosition = "phone";
        }
        AppPreferences.setCloudSyncPrompt(false);
        AppPreferences.setWifiOnly(false);
        AppPreferences.setOfflineDownloadSetting(true);
        page.offlineDownload = true;
        AppPreferences.resetDownloadSettings();
        // refreshTheme does not redraw the volume-key and comic rows, so their status views are
        // set here.
        AppPreferences.setSoundButtonFlipPage(true);
        page.soundButtonFlip = true;
        page.soundButtonStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        AppPreferences.setComicShowPage(true);
        page.comicShowPage = true;
        page.comicShowPageStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        // The offline download and continue-playback switches are redrawn here because
        // refreshTheme drew them before these working copies became true.
        page.offlineDownloadStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        AppPreferences.setListeningContinuePlay(true);
        page.continuePlay = true;
        page.continuePlayStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
        AppPreferences.commit();
        // resetting stays true until finishResetting is called; the loading dialog is shown before
        // the report goes out, and 32 is the code reported, index 0 in qualityItems.
        page.resetting = true;
        page.showProgress();
        page.downloadQuality = 32;
        page.reportDownloadCodeRate();
        // The bookshelf mode is reset and a change_bookshelf_mode_broadcast intent is sent through
        // the application context.
        AppPreferences.setBookshelfMode(-1);
        AppPreferences.setBookshelfModeDefault(true);
        Intent intent = new Intent("change_bookshelf_mode_broadcast");
        page.getApplicationContext().sendBroadcast(intent);
    }

 //判断用户是否需要提示保存
    private boolean hasUnsavedChanges() {

        // Besides returning a result, this recomputes the change flags and storageShared that
        // saveSettings reads, so it has to run right before saveSettings.
        if (screenOffTimeout != savedScreenOffTimeout) {
            screenTimeoutChanged = true;
        } else {
            screenTimeoutChanged = false;
        }
        // nightModeChanged and memoryResidentChanged are only ever set true here, never cleared,
        // so once either is seen it stays set for the life of the page.
        if (nightSetting != savedNightSetting || readerMode != savedReaderMode) {
            nightModeChanged = true;
        }
        if(offlineDownload == savedOfflineDownload){ //离线模式
            offlineDownloadChanged = false;
        }else{
            offlineDownloadChanged = true;
        }

        if(!storePosition.equals(savedStorePosition)){  //存储位置
            storePositionChanged = true;
        } else{
            storePositionChanged = false;
        }

//音量键  翻页  (true--false)
        if (savedSoundButtonFlip == soundButtonFlip) {
            soundButtonChanged = false;
        } else {
            soundButtonChanged  = true;
        }
//漫画展示页数   (true--false)
        if (savedComicShowPage == comicShowPage) {
            comicShowPageChanged = false;
        } else {
            comicShowPageChanged = true;
        }
//待机状态继续播放听书
        if(savedContinuePlay == continuePlay){
            continuePlayChanged = false;
        } else{
            continuePlayChanged = true;
        }
// 判断 sd 卡是否处于共享状态
        Boolean isStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED);
        if(isStorage){
            storePositionChanged  =  false;
            storageShared = true;
        } else {
            storageShared = false;
          }

//内存常驻开关
        if (savedMemoryResident != memoryResident) {
            memoryResidentChanged = true;
        }

        // 默认阅读字体
        boolean fontChanged = false;
        // With a null snapshot the fonts are never compared and fontChanged stays false.
        if (savedDefaultFont != null) {
            String newFont = AppPreferences.getDefaultFont();
            if (!savedDefaultFont.equals(newFont)) {
                fontChanged = true;
            }
        }

        // Any single flag is enough, e.g. only the timeout moved from 60000 to 300000 returns
        // true.
        boolean needDialog = (storePositionChanged  || offlineDownloadChanged || nightModeChanged || continuePlayChanged || soundButtonChanged
                || comicShowPageChanged || memoryResidentChanged || screenTimeoutChanged || fontChanged);

        return needDialog;
    }


    /**
     * super is not called for back on either key event, so the inherited back handling is skipped;
     * the exit work happens only on the up event after a matching down.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 返回键，保存设置或退出
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && backKeyDown) {
                backKeyDown = false;
                // With changes, saveSettings finishes the page; without them, the fallback
                // position is written if needed and the page finishes here.
                if (hasUnsavedChanges()) {
                    // 保存并退出
                    saveSettings();
                }else {
                    // sd卡不可用时存储位置已改为手机，需要保存
                    if (storeFallbackToPhone) {
                        AppPreferences.setStorePosition(storePosition);
                        AppPreferences.commit();
                        Toast.makeText(this, R.string.settings_store_change_phone, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            } 
            return true;
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * 如果有改变，保存设置；然后关闭页面
     *
     */
    private void saveAndExit() {

            // This always finishes, as saveSettings does too.
            if (hasUnsavedChanges()) {
                // * 保存并退出
                saveSettings();
            } else {
                // Same store fallback as in onKeyUp: storePosition is phone whenever this flag is
                // set, so phone is what gets written.
                if (storeFallbackToPhone) {
                    AppPreferences.setStorePosition(storePosition);
                    AppPreferences.commit();
                    Toast.makeText(this, R.string.settings_store_change_phone,
                            Toast.LENGTH_SHORT).show();
                }
            }
            finish();


    }


    /**
     * Menu key presses are swallowed here, and keys other than back and menu go to the framework.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 返回键处理，记录按下状态
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            backKeyDown = true;
            }
            return true;
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
        return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Dismisses a showing dialog first so at most one LoadingDialog is up; the cancel callback is
     * built with this page.
     */
    final void showProgress() {
        dismissProgress();
        loadingDialog = new LoadingDialog(SystemSettingPage.this, false);
        loadingDialog.setCancelCallback(new DialogCancelCallback(SystemSettingPage.this));
        loadingDialog.show();
    }

    /**
     * A dialog that exists but is not showing stays referenced; only a showing one is dismissed
     * and dropped.
     */
    final void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    /**
     * 设置信息保存后，退出设置页
     */
    private void saveSettings() {
        // Checks the stored position, not the working copy. With sdcard stored and no mounted
        // card, phone is stored, the toast is shown and the page closes.
        if("sdcard".equals(AppPreferences.getStorePosition()) && !isSdCardMounted()){// 存储位置为sd卡但sd卡不可用
            AppPreferences.setStorePosition("phone");
            AppPreferences.commit();
            Toast.makeText(SystemSettingPage.this, getString(R.string.settings_store_discard), Toast.LENGTH_SHORT).show();
            // This branch finishes without the timeout, memory resident and storage-shared
            // handling of the other branch.
            finish();
        } else{
            // 休眠时间有改变时需要应用
            if(screenTimeoutChanged ) {
                // Re-applies the working timeout only when it differs from the snapshot.
                ScreenUtils.setScreenOffTimeout(this, screenOffTimeout);
            }


            //内存常驻开关
            if(!memoryResident){
                // With memory resident off, the push client is stopped. With it on, it is started and
                // AppConfig.ready is set only when loginState is "1".
                com.igexin.client.SdkClient.getInstance().stop(getApplicationContext());
            }else{
                // equals is called on the static loginState, so it must be non-null whenever
                // memory resident is on.
                if(LocalLoginUtil.loginState.equals("1")){
                    com.igexin.client.SdkClient.getInstance().init(getApplicationContext());
                    AppConfig.ready = true;

                }

            }


            // storageShared comes from the latest hasUnsavedChanges; when set, the snapshot
            // position is written back and a failure toast is shown instead of the success toast.
            if (storageShared) {
                AppPreferences.setStorePosition(savedStorePosition);
                AppPreferences.commit();
                Toast.makeText(this, R.string.settingpref_save_store_failed,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.settings_saveMofify_success,
                        Toast.LENGTH_SHORT).show();
            }
            finish();

        }
    }
    
    /**
     * Drops view, drawable and list references and releases the presenter before super.onDestroy;
     * dialog views are null unless that dialog was opened, hence the null checks.
     */
    @Override
    protected void onDestroy() {

        newPluginDrawable = null;
        arrowDrawable = null;
        screenTimeoutResult = null;
        qualityResult = null;
        qualityTipTxt = null;
        continuePlayStatus = null;
        storePositionButton = null;
        screenTimeoutNeverImage = null;

        screenTimeoutOneMinuteImage = null;
        screenTimeoutThreeMinutesImage  = null;
        screenTimeoutFiveMinutesImage  = null;
        screenTimeoutTenMinutesImage = null;
        standardImage = null;
        clearImage = null;
        storePositionTxt =null;
        defaultSettingTxt = null;
        defaultSettingTxt = null;
        offlineDownloadStatus = null;
        clearCacheTxt = null;
        memoryResidentStatus = null;

        if(customerLayout != null){
            customerLayout.removeAllViews();
            customerLayout.setBackgroundDrawable(null);
            customerLayout= null;
        }
        if(clearCacheLayout != null){
            clearCacheLayout.removeAllViews();
            clearCacheLayout.setBackgroundDrawable(null);
            clearCacheLayout= null;
        }
        // release runs once and the field is nulled, so reportDownloadCodeRate cannot be used
        // after this point.
        if(presenter!=null){
            presenter.release();
            presenter = null;
        }
        if(qualityItems != null){
            qualityItems.clear();
            qualityItems= null;
        }
        if(screenTimeoutItems != null){
            screenTimeoutItems.clear();
            screenTimeoutItems= null;
        }
        if(storePositionLayout != null){
            storePositionLayout.removeAllViews();
            storePositionLayout.setBackgroundDrawable(null);
            storePositionLayout = null;
        }
        if(sdModeButton != null){
            sdModeButton.setBackgroundDrawable(null);
            sdModeButton= null;
        }
        if(phoneModeButton != null){
            phoneModeButton.setBackgroundDrawable(null);
            phoneModeButton= null;
        }
        if(defaultSettingLayout != null){
            defaultSettingLayout.removeAllViews();
            defaultSettingLayout.setBackgroundDrawable(null);
            defaultSettingLayout = null;
        }
        if(updateSettingView != null){
            updateSettingView = null;
        }
        if(standardQualityLayout != null){
            standardQualityLayout.removeAllViews();
            standardQualityLayout.setBackgroundDrawable(null);
            standardQualityLayout = null;
        }
        if(clearQualityLayout != null){
            clearQualityLayout.removeAllViews();
            clearQualityLayout.setBackgroundDrawable(null);
            clearQualityLayout = null;
        }
        if(highClearQualityLayout != null){
            highClearQualityLayout.removeAllViews();
            highClearQualityLayout.setBackgroundDrawable(null);
            highClearQualityLayout = null;
        }
        if(qualityTipLayout != null){
            qualityTipLayout.removeAllViews();
            qualityTipLayout.setBackgroundDrawable(null);
            qualityTipLayout = null;
        }
        if(screenTimeoutNeverLayout != null){
            screenTimeoutNeverLayout.removeAllViews();
            screenTimeoutNeverLayout.setBackgroundDrawable(null);
            screenTimeoutNeverLayout = null;
        }
        if(screenTimeoutOneMinuteLayout != null){
            screenTimeoutOneMinuteLayout.removeAllViews();
            screenTimeoutOneMinuteLayout.setBackgroundDrawable(null);
            screenTimeoutOneMinuteLayout = null;
        }
        if(screenTimeoutThreeMinutesLayout != null){
            screenTimeoutThreeMinutesLayout.removeAllViews();
            screenTimeoutThreeMinutesLayout.setBackgroundDrawable(null);
            screenTimeoutThreeMinutesLayout = null;
        }
        if(screenTimeoutFiveMinutesLayout != null){
            screenTimeoutFiveMinutesLayout.removeAllViews();
            screenTimeoutFiveMinutesLayout.setBackgroundDrawable(null);
            screenTimeoutFiveMinutesLayout = null;
        }
        if(screenTimeoutTenMinutesLayout != null){
            screenTimeoutTenMinutesLayout.removeAllViews();
            screenTimeoutTenMinutesLayout.setBackgroundDrawable(null);
            screenTimeoutTenMinutesLayout = null;
        }
        if(screenTimeoutNeverLayout != null){
            extraOptionLayout.removeAllViews();
            extraOptionLayout.setBackgroundDrawable(null);
            extraOptionLayout = null;
        }

        if(loadingDialog != null) {
            loadingDialog = null;
        }

        super.onDestroy();

    }

    /*
     * 刷新与主题相关的界面
     */
    final void refreshTheme() {
        // customerLayout is first found in onCreate, so this must not run earlier; onResume calls
        // it after onCreate and restoreDefaults calls it partway through a reset.
        customerLayout.setBackgroundColor(ResourceHelper.getColor(R.color.bookshelf_bg_color));

        Drawable tempBgPlugin = ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow_systemsetting);
        if(tempBgPlugin != null){
            arrowDrawable = tempBgPlugin;
        } else {
            arrowDrawable = getResources().getDrawable(
                    R.drawable.setting_plugin_arrow_systemsetting);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // These bounds replace the ones set in onCreate and scale by screen width: up to 320 px
        // gives half size, below 720 two thirds, above 800 one and a half, and 720 to 800 the
        // intrinsic size; e.g. a 1080 px screen with a 24 px arrow gets 36 px.
        if(dm.widthPixels <= 320) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()/2, arrowDrawable.getIntrinsicHeight()/2);
        } else if(dm.widthPixels < 720) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()*2/3, arrowDrawable.getIntrinsicHeight()*2/3);
        } else if(dm.widthPixels > 800){
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth()*3/2, arrowDrawable.getIntrinsicHeight()*3/2);
        } else {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }

        Drawable tempBgNewIcon = ResourceHelper.getDrawable(R.drawable.new_plugin_icon);
        if(tempBgNewIcon != null){
            newPluginDrawable = tempBgNewIcon;
        } else {
            newPluginDrawable = getResources().getDrawable(R.drawable.new_plugin_icon);
        }
        newPluginDrawable.setBounds(0, 0, newPluginDrawable.getIntrinsicWidth(), newPluginDrawable.getIntrinsicHeight());

        // Rebinds rows in the same order as onCreate, but the volume-key and comic rows are not
        // redrawn; each init method attaches a new listener.
        initClearWebviewCache();
        initOfflineDownload();
        initStorePosition();

        initContinuePlay();

        /**
         * 听书下载音质
         */
        qualityTipLayout = (RelativeLayout) findViewById(R.id.listen_book_download_quility_tip);
        qualityTipLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.setting_item_click_without_bottomline_bg));
        qualityTipTxt = (TextView) findViewById(R.id.listen_book_download_quility_tip_txt);
        qualityTipTxt.setCompoundDrawables(null,null,arrowDrawable,null);
        qualityTipTxt.setTextColor(ResourceHelper.getColor(R.color.center_item_text_color));

        // The quality result text colour follows the night theme flag.
        if(AppPreferences.isNightTheme()){
            qualityResult.setTextColor(ResourceHelper.getColor(R.color.setting_page_textview_color));
        }else{
            qualityResult.setTextColor(ResourceHelper.getColor(R.color.setting_custom_bplusc_button_textcolor));
        }
        initMemoryResident();
        initScreenOffTimeout();
        initEyeProtection();
        initDefaultSetting();

    }


    @Override
    public void onBackClickListener() {
        // saveAndExit always finishes the page, with or without saving.
        saveAndExit();
    }

    @Override
    public void onBookStoreClickListener() {
        // saveAndExit finishes this page before the inherited store handling runs.
        saveAndExit();
        super.onBookStoreClickListener();
    }

    @Override
    public void endToFinish() {
        saveAndExit();
    }


}
