/*
 * Base activity that the app's screens extend. It keeps a process-wide stack of live CMActivity
 * instances, and its lifecycle callbacks apply shared preferences: the screen-off timeout,
 * brightness and the eye-protection overlay. The same callbacks report tracking and upload logs
 * once the app leaves the foreground. onCreate pushes each instance onto the stack, onResume moves
 * it to the top, and finish and onDestroy remove it, so the static helpers can find, close or pop
 * screens by type. Subclasses bind the title bar through setContentView, use the null-checked
 * title-bar setters, and may override the button callbacks, the resource hooks and getWebView.
 */
package com.obletec.bplusc.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bi.BIMonitor;
import com.obletec.bplusc.bookshelf.LocalBookShelf;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfHintView;
import com.obletec.bplusc.bookshelf.monthly.MonthlyPopupWindow;
import com.obletec.bplusc.error.CrashHandler;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderSettingMoreActivity;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.settings.ScreenUtils;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.BackClickable;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.web.WebTimerUtil;
import com.obletec.bplusc.websearch.WebSearchActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public abstract class CMActivity extends FragmentActivity implements BackClickable {

    /**
     * Raw stack of live CMActivity instances, created by the first onCreate. Its last element is
     * treated as the visible screen. It is null until an activity is created, which is why every
     * static helper checks for null first.
     */
    public static Stack activityList;

    protected final String Tag = "CMActivity";
    private String mEvent;
    /**
     * Bound by initTitleView after setContentView. It stays null when the layout has no view with
     * the _title_bar id, so every title-bar setter checks it before use.
     */
    private CMTitleBar mTitleBar;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger.debugEnabled) {
            // The crash handler is installed only when debug logging is enabled, and it replaces
            // the process-wide default handler each time an activity is created.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        // Preferences are initialised here, before the reads of AppPreferences in this and the
        // later lifecycle methods.
        AppPreferences.init(this);
        // OfflineDownloadAlert is left out of launch tracking here, and of the resume tracking,
        // overlay and background steps below.
        if (!(this instanceof OfflineDownloadAlert)) {
            CMTrack.getInstance().trackLaunch(getApplicationContext());
        }

        if (activityList == null) {
            activityList = new Stack();
        }
        // Every new instance is pushed, so a newly created screen starts as the top element.
        activityList.add(this);
        Logger.info("kora", "------------ " + this.getClass().getSimpleName()+"  on create !");
        // A stored font size of 0 leads to 19 being saved and committed, whatever the screen size,
        // so this block runs only until a size has been stored.
        if (AppPreferences.getFontSize() == 0) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels; // 屏幕宽度（像素）
            int height = metric.heightPixels; // 屏幕高度（像素）
            if (width * height == 1280 * 720 || width * height == 1920 * 1080) {
                AppPreferences.setFontSize(19);
            } else {
                AppPreferences.setFontSize(19);
            }
            AppPreferences.commit();
        }
	}

    @Override
    protected void onResume() {
        try {
            // Exceptions from the framework's onResume are printed and swallowed, so the rest of
            // the setup still runs.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsHelper.init(this);
        Logger.debug("tlm", "progress id from '" + AppPreferences.getMyProgressId());

        // When the stored process id is neither -99 nor the current pid, the screen does not
        // resume normally. Instead the main service is stopped and every tracked screen, plus the
        // main activity, is finished.
        if ((AppPreferences.getMyProgressId() != -99) && (AppPreferences.getMyProgressId() != Process.myPid())) {

            Logger.debug("tlm", "progress has killed, as progress id from '" + AppPreferences.getMyProgressId()
                    + "'change to '" + Process.myPid() + "'");
            stopService(new Intent(this, MainService.class));
            popAllActivity();
            if (LocalMainActivity.getInstance() != null) {
                LocalMainActivity.getInstance().finish();
            }
        } else {
            // 如果界面栈中含有当前界面，则将其从原有位置移动到栈顶第一位
            if (activityList != null && activityList.contains(this)) {
                // A screen resumed from lower in the stack is moved to the top, so lastElement
                // stays equal to the visible activity.
                if (this != activityList.lastElement()) {
                    activityList.remove(this);
                    activityList.add(this);
                }
            }

            try {
                // Lets this screen restore anything it released, then asks the screen directly
                // beneath it to release resources. For example, with stack [Main, Shelf, Reader]
                // resumed on Reader, Shelf at index size-2 = 1 gets templyReleaseRes. Exceptions
                // from these hooks are ignored.
                recoveryTmpReleasedRes();
                int activitySize = activityList.size();
                if (activitySize - 2 >= 0) {// 恢复原界面时也要加资源处理
                    ((CMActivity) activityList.get(activitySize - 2)).templyReleaseRes();
                }
            } catch (Exception e) {

            }

            // 记录进入应用前的锁屏时间
            try {
                // The system timeout is remembered as the user's original value only when it
                // differs from both the saved original and the app's own timeout. This way,
                // reading back the app's value never overwrites the original, which onStop
                // restores in the background.
                int timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                if (timeout != AppPreferences.getScreenOffTimer()
                        && timeout != AppPreferences.getScreenOffTimeoutMs()) {
                    AppPreferences.setScreenOffTimer(timeout);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            int screenOffTimeout = AppPreferences.getScreenOffTimeoutMs();
            // The app's timeout must be one of these values; anything else, such as 120000, is
            // replaced by 60000 and committed before it is applied.
            if (!(screenOffTimeout == -1 || screenOffTimeout == Integer.MAX_VALUE || screenOffTimeout == 60000
                    || screenOffTimeout == 180000 || screenOffTimeout == 300000 || screenOffTimeout == 600000)) {
                screenOffTimeout = 60000;
                AppPreferences.setScreenOffTimeoutMs(screenOffTimeout);
                AppPreferences.commit();
            }
            ScreenUtils.setScreenOffTimeout(this, screenOffTimeout);
            // Reader screens and the reader settings screen apply the auto or manual brightness
            // mode saved in preferences.
            if (this != null && (this instanceof BookReader || this instanceof LocalBookReader
                            || this instanceof MnPaperReader || this instanceof MagazineReader
                            || this instanceof ReaderSettingMoreActivity)) {
                if (AppPreferences.isAutoBright()) {
                    ScreenUtils.applyBrightnessMode(this, true);// 自动调节亮度
                } else {
                    ScreenUtils.applyBrightnessMode(this, false);
                }
            }

            if (this != null && !(this instanceof OfflineDownloadAlert)) {
                CMTrack.getInstance();
                CMTrack.trackResume(this);
            }

            // Night theme with eye protection shows the dimmed overlay unless the latest theme was
            // night, in which case it applies non-night mode. Night without eye protection applies
            // non-night mode, day with eye protection shows the dimmed overlay, and day without it
            // applies the normal mode.
            if (!(this instanceof OfflineDownloadAlert)) {
                if (AppPreferences.isNightTheme()) {
                    if (AppPreferences.isEyeProtectionTheme()) {
                        if (AppPreferences.isLatestThemeNight()) {
                            EyeProtectionManager.getInstance().applyNonNightMode();
                        } else {
                            EyeProtectionManager.getInstance().showDimmed();
                        }
                    } else {
                        EyeProtectionManager.getInstance().applyNonNightMode();
                    }
                } else {
                    if (AppPreferences.isEyeProtectionTheme()) {
                        EyeProtectionManager.getInstance().showDimmed();
                    } else {
                        EyeProtectionManager.getInstance().applyMode();
                    }
                }
            }
            // A live shelf hint view is shown again on every resume.
            if (ShelfHintView.instance != null) {
                Logger.info("pv.r", "[CMActivity] onResume()");
                ShelfHintView.instance.show();
            }
            // Resumes timers of the WebView from getWebView, which is null unless a subclass
            // overrides it.
            WebTimerUtil.resumeWebTimer(this, getWebView());
        }// end else
    }

    /**
     * Hook called on the activity directly beneath a screen that resumes, so a covered screen can
     * free resources. Empty by default.
     */
    protected void templyReleaseRes() {

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Counterpart hook, called from this activity's own onResume to restore what templyReleaseRes
     * freed. Empty by default.
     */
    protected void recoveryTmpReleasedRes() {

    }

    @Override
    protected void onPause() {
        // Same brightness step as onResume, but only for the four reader classes; the reader
        // settings screen is not included here.
        if (this != null && (this instanceof BookReader || this instanceof LocalBookReader
                    || this instanceof MnPaperReader || this instanceof MagazineReader)) {
            if (AppPreferences.isAutoBright()) {
                ScreenUtils.applyBrightnessMode(this, true);// 自动调节亮度
            } else {
                ScreenUtils.applyBrightnessMode(this, false);
            }
        }
        if (this != null && !(this instanceof OfflineDownloadAlert)) {
            CMTrack.getInstance();
            CMTrack.trackPause(this);
        }

        // Statistics are flushed and logs handed to sendTrack after super.onPause. sendTrack
        // uploads only when the app is no longer in the foreground.
        super.onPause();
        StatisticsHelper.flush(this);

        sendTrack();

        // WebView timers are paused only when the whole app has left the foreground, not when
        // moving between its own screens.
        if (!isAppOnForeground()) {
            WebTimerUtil.pauseWebTimer(this, getWebView());
        }
    }

    /**
     * Removes this instance before finishing, so getCurrentActivity and the type searches no
     * longer see it. Unless this is the main activity, it also triggers the main activity's
     * deferred start. The later removal in onDestroy then finds nothing.
     */
    public void finish() {

        if (null != activityList && !activityList.isEmpty()) {

            activityList.remove(this);
        }
        if (!(this instanceof LocalMainActivity) && LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().postDeferredStart();
        }
        super.finish();
    }

    /** 关闭有声书 */
    public static void finishListeningAcitivity() {
        if (activityList == null) {
            return;
        }

        // Finishes the first ListeningBookActivity found from the bottom of the stack and stops
        // right after, because finish removes the instance and shifts the later indices.
        int nSize = activityList.size();
        for (int i = 0; i < nSize; i++) {
            CMActivity activity = (CMActivity) activityList.get(i);
            if (activity instanceof ListeningBookActivity) {
                activity.finish();
                break;
            }
        }
    }

    /** 关闭电台 */
    public static void finishRadioAcitivity() {
        if (activityList == null) {
            return;
        }

        // Same search as finishListeningAcitivity, for the first RadioFMActivity.
        int nSize = activityList.size();
        for (int i = 0; i < nSize; i++) {
            CMActivity activity = (CMActivity) activityList.get(i);
            if (activity instanceof RadioFMActivity) {
                activity.finish();
                break;
            }
        }
    }

    /** 关闭阅读器 */
    public static void finishBookReaderAcitivity() {
        if (activityList == null) {
            return;
        }

        // Same search, for the first BookReader.
        int nSize = activityList.size();
        for (int i = 0; i < nSize; i++) {
            CMActivity activity = (CMActivity) activityList.get(i);
            if (activity instanceof BookReader) {
                activity.finish();
                break;
            }
        }
    }

    /**
     * Finishes every tracked screen except LocalMainActivity instances and clears the upgrade
     * dialog's active flag. Each removal shifts later elements down, so i and nSize are
     * decremented to recheck the same index. For example, [Main, A, B]: i=1 removes A, B moves to
     * index 1 and is removed next, leaving [Main].
     */
    public static void popAllActivityExceptOne() {
        if (activityList == null) {
            return;
        }

        int nSize = activityList.size();
        UpgradeDialog.instanceActive = false;
        for (int i = 0; i < nSize; i++) {
            CMActivity activity = (CMActivity) activityList.get(i);
            if (activity != null && !(activity instanceof LocalMainActivity)) {
                // Removed by index before finish, so the removal inside the overridden finish
                // finds nothing.
                activityList.remove(i);
                activity.finish();
                i--;
                nSize--;
            }
        }
    }

    /**
     * Empties the stack from the bottom up, finishing each activity, and clears the upgrade
     * dialog's active flag. Each element is removed before finish, so finish's own removal has
     * nothing left to do.
     */
    public static void popAllActivity() {
        if (activityList != null) {
            UpgradeDialog.instanceActive = false;
            while (!activityList.isEmpty()) {
                Activity activity = (Activity) activityList.remove(0);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 返回当前显示的CMActivity
     * 
     * @return 当前显示的Activity
     */
    public static CMActivity getCurrentActivity() {
        // Returns the most recently pushed or resumed instance, or null when the stack is missing
        // or empty.
        if (activityList != null && !activityList.isEmpty()) {
            return (CMActivity) activityList.lastElement();
        }
        return null;
    }

    /**
     * 判断界面栈中是否存在登录界面
     * 
     * @return 存在或者不存在
     */
    public static boolean isLoginActivityShow() {
        if (activityList != null) {
            int size = activityList.size();
            // Scans the whole stack, so a login screen anywhere below the top also counts.
            for (int i = 0; i < size; i++) {
                CMActivity activity = (CMActivity) activityList.get(i);
                if (activity != null && activity instanceof LoginActivity) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 是否存在产品继续支付界面。
     * @return 存在或者不存在。
     */
    public static boolean isProductChargeActivityRunning() {
        if (activityList == null) {
            return false;
        }

        int nSize = activityList.size();
        // True when any ChapterProductRichInfo is in the stack at any position; null entries are
        // skipped.
        for (int i = 0; i < nSize; i++) {
            CMActivity activity = (CMActivity) activityList.get(i);
            if (activity == null) {
                continue;
            }
            if (activity instanceof ChapterProductRichInfo) {
                return true;
            }
        }
        return false;
    }  
 
    public void finishBindPaymentNumberActivityIfIsRunning() {
        if (activityList == null) {
            return;
        }

        // Removes and finishes only the first BindPaymentNumber found, then stops the scan.
        int nSize = activityList.size();
        for (int i = 0; i < nSize; i++) {
            CMActivity activity = (CMActivity) activityList.get(i);
            if (activity == null) {
                continue;
            }
            if (activity instanceof BindPaymentNumber) {
                activityList.remove(i);
                activity.finish();
                break;
            }
        }
    }    
    
    protected boolean isBindPaymentNumberActivityRunning()
    {
        if (activityList == null) {
            return false;
        }

        // Same scan as isProductChargeActivityRunning, for BindPaymentNumber.
        int nSize = activityList.size();
        for (int i = 0; i < nSize; i++) {
            CMActivity activity = (CMActivity) activityList.get(i);
            if (activity == null) {
                continue;
            }
            if (activity instanceof BindPaymentNumber) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent yields the layout's root view. That view is set as content
        // and then searched for the title bar.
        View parentLayout = inflater.inflate(layoutResID, null);
        super.setContentView(parentLayout);
        initTitleView(parentLayout);
    }

    @Override
    public void setContentView(View view) {
        // Both setContentView overloads bind the title bar, so subclasses must call one of them
        // before using the title-bar setters.
        super.setContentView(view);
        initTitleView(view);
    }

    protected void initTitleView(View view) {
        if (null != view) {
            // Searches the given view, or the activity's window when the view is null; the result
            // may be null.
            mTitleBar = (CMTitleBar) view.findViewById(R.id._title_bar);
        } else {
            mTitleBar = (CMTitleBar) findViewById(R.id._title_bar);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Background work runs only when no process of this package is in the foreground, so
        // stopping one screen to show another of the app's screens skips it.
        if (!(this instanceof OfflineDownloadAlert) && !isAppOnForeground()) {

            startTrackOnEvent("app_enterBackground", "");// 开启背景事件跟踪

            // BI events are flushed only when the main activity exists and has no offline download
            // requested.
            if (LocalMainActivity.getInstance() != null && !LocalMainActivity.getInstance().isOfflineDownloadRequested()) {
                BIMonitor.flushEvents();
            }
            sendTrack();// 日志上传

            if (!isAppOnForeground()) {
                WebTimerUtil.pauseWebTimer(this, getWebView());// 禁用web 定时器
            }

            // 隐藏护眼遮罩层
            EyeProtectionManager.getInstance().hide();
            // 恢复原有的锁屏时间
            ScreenUtils.setScreenOffTimeout(getApplicationContext(), AppPreferences.getScreenOffTimer());

            // 释放登录会话
            if (!LoginModel.useToken && !LoginModel.smsAckPending && NetState.getInstance().isConnected()) {
                // The login session is released only for non-token logins with no SMS
                // acknowledgement pending and a connected network.
                LoginModel.getInstance(this).releaseSession();
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (activityList != null) {
            // Removes the instance again, which covers activities destroyed without the overridden
            // finish being called.
            activityList.remove(this);
        }
        super.onDestroy();
    }

    /**
     * 判断App是否在前台运行
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // Looks for a process whose name equals the package name and whose importance is
        // foreground. A null process list counts as background, and processes named differently
        // from the package do not match.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * CMActivity子类会根据业务需求重写此方法<br>
     * 来开启对各种事件的监听
     */
    public void startTrackOKEvent(String eventID, String SubeventID, String keyvalue) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(eventID, SubeventID);
        // Records keyvalue in mEvent, then reports a KV event for the application context.
        mEvent = keyvalue;
        CMTrack.getInstance();
        CMTrack.trackKVEvent(getApplicationContext());

    }

    public void startTrackOnEvent(String keyvalue, String SubEventID) {
        CMTrack.getInstance();
        // Reports a plain event named keyvalue with the given sub-event id; onStop uses it for
        // app_enterBackground.
        CMTrack.trackEvent(getApplicationContext(), keyvalue, SubEventID);
    }

    /**
     * 电话接听后，请子类重写此方法使用
     */
    public void onPhoneRing() {

    }

    /**
     * 电话挂断后，请子类重写此方法使用
     */
    public void onPhoneIdle() {

    }

    /**
     * KV event功能中，事件结束后上报
     * 
     * @param eventID
     * @param map
     */
    public void onKVEventEnd(String eventID, String map) {
        CMTrack.getInstance();
        CMTrack.trackKVEventEnd(this);

    }

    /**
     * KV event功能中，事件开始后上报
     * 
     * @param eventID
     * @param map
     */
    public void onKVEventStart(String eventID, String map) {
        // Logs the event id, the map text and the current network generation before reporting the
        // KV event start.
        String genernation = NetState.getNetworkGeneration();// GPRS/EDGE
        Logger.warn("Marlow", eventID);
        Logger.warn("Marlow", map);
        Logger.warn("Marlow", genernation);
        HashMap<String, String> atr = new HashMap<String, String>();
        atr.put("netState", genernation);

        CMTrack.getInstance();
        CMTrack.trackKVEventStart(this);

    }

    protected void clear() {
        // After this, every title-bar setter does nothing until setContentView binds the bar
        // again.
        mTitleBar = null;
    }

    /**
     * 设置标题栏文字
     * 
     * @param text 文字内容
     */
    public void setTitleBarText(String text) {
        // This and every other title-bar setter silently does nothing when no title bar was found
        // in the content view.
        if (null != mTitleBar) {
            mTitleBar.setTitle(text);
            Logger.info("Oskel", "setTitleByText : " + this.getClass() + " : " + text);
        }
    }

    /**
     * 设置标题栏文字
     * 
     * @param resourceId 字符串资源ID
     */
    protected void setTitleBarText(int resourceId) {
        if (null != mTitleBar) {
            mTitleBar.setTitle(resourceId);
            Logger.info("Oskel", "setTitleById : " + this.getClass() + " : " + resourceId);
        }
    }

    /**
     * 设置标题栏可见性
     * 
     * @param visibility 可见性
     */
    protected void setTitleBarVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setTitleBarVisibility(visibility);
        }
    }

    /**
     * 设置标题栏返回键样式
     * 
     * @param resourceId 返回键样式
     */
    protected void setTitleBarBackStyle(int resourceId) {
        if (null != mTitleBar) {
            mTitleBar.setLeftButtonMode(resourceId);
        }
    }

    /**
     * 设置标题栏设置按钮可见性
     * 
     * @param visibility 可见性
     */
    protected void setTitleBarSettingVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setSettingButtonVisibility(visibility);
        }
    }

    /**
     * 设置标题栏天气按钮可见性
     * 
     * @param visibility
     *            可见性
     */
    public void setTitleBarWeatherVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setWeatherButtonVisibility(visibility);
        }
    }
    
    /**
     * 设置标题栏有声书按钮可见性
     * 
     * @param visibility 可见性
     */
    protected void setTitleBarListeningVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setListeningButtonVisibility(visibility);
        }
    }

    /**
     * 设置标题栏书城按钮可见性
     * 
     * @param visibility 可见性
     */
    public void setTitleBarBookStoreVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setBookstoreButtonVisibility(visibility);
        }
    }
    
    /**
     * 设置标题栏搜索按钮可见性
     * 
     * @param visibility
     *            可见性
     */
    public void setTitleBarSearchVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setSearchButtonVisibility(visibility);
        }
    }

    /**
     * 设置标题栏菜单按钮可见性
     * 
     * @param visibility 可见性
     */
    protected void setTitleBarMenuVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setMenuButtonVisibility(visibility);
        }
    }
    
    /**
     * 设置标题栏目录按钮可见性
     * 
     * @param visibility
     *            可见性
     */
    protected void setTitleBarCatalogVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setCatalogButtonVisibility(visibility);
        }
    }

    /**
     * 设置标题栏WLAN注册按钮可见性
     * 
     * @param visibility 可见性
     */
    protected void setTitleBarWlanRegistVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setWlanRegistButtonVisibility(visibility);
        }
    }

    /**
     * 设置关闭按钮可见性
     * 
     * @param visibility
     *            可见性
     */
    protected void setCloseVisibility(int visibility) {
        if (null != mTitleBar) {
            mTitleBar.setCloseButtonVisibility(visibility);
        }
    }

  public void setTitleBarListeningStartAnimation(){
      if (null != mTitleBar) {
        mTitleBar.startListening();
    }
  }

  public void setTitleBarListeningStopAnimation(){
      if (null != mTitleBar) {
        mTitleBar.stopListening();
    }
  }

  public void setTitleBarWeatherDescriptionInfo(String weatherInfo){
        if (null != mTitleBar) {
        mTitleBar.setWeatherDescriptionInfo(weatherInfo);
    }
  }
  
  public void setTitleBarWeatherDescriptionArea(String areaInfo){
        if (null != mTitleBar) {
        mTitleBar.setWeatherDescriptionArea(areaInfo);
    }
  }
  
  public void setTitleBarWeatherImage(String weatherImage){
        if (null != mTitleBar) {
        mTitleBar.setWeatherImage(weatherImage);
    }
  }
  
    /**
     * 返回按钮点击回调
     */
    @Override
    public void onBackClickListener() {
        // Goes through the overridden finish, so the screen also leaves the stack.
        this.finish();
    }

    /**
     * 设置按钮点击回调
     */
    @Override
    public void onSettingClickListener() {
        // Opens the settings screen and records a person_setting statistics event.
        Intent intent = new Intent(this, SettingCustomer.class);
        startActivity(intent);
        StatisticsHelper.onEvent(this, "person_setting");
    }

    /**
     * 天气按钮点击回调
     */
    @Override
    public void onWeatherClickListener() {
        // By default this only shows a toast with the button name; subclasses override it, as with
        // the listening, menu, catalog and WLAN callbacks below.
        Toast.makeText(this, "weather", Toast.LENGTH_LONG).show();
    }
    
    /**
     * 有声书按钮点击回调
     */
    @Override
    public void onListeningClickListener() {
        Toast.makeText(this, "listening", Toast.LENGTH_LONG).show();
    }

    /**
     * 书城按钮点击回调
     */
    @Override
    public void onBookStoreClickListener() {
        // With no main activity, this screen just finishes. Otherwise any open shelf panel is
        // closed with popup animation turned off, and the office module is told to finish. The
        // main activity then shows the store, and every other screen, this one included, is
        // popped.
        if (LocalMainActivity.getInstance() == null) {
            finish();
        } else {
            LocalBookShelf shelf = LocalMainActivity.getInstance().shelfPresenter;
            if (shelf != null && shelf.hasOpenPanel()) {
                MonthlyPopupWindow.animationEnabled = false;
                shelf.dismissTopPanel();
            }
            CMActivity.this.startTrackOnEvent("bs_click_StoreIcon", "");
            // Sends its broadcast through getCurrentActivity, which finds this activity since it
            // is still in the stack.
            CMActivity.finishOffice();
            LocalMainActivity.getInstance().showBookStoreWithoutSlide();
            popAllActivityExceptOne();
        }
    }

    /**
     * 搜索按钮点击回调
     */
    @Override
    public void onSearchClickListener() {
        Intent intent = new Intent(this, WebSearchActivity.class);
        // Search opens with channel "0" and a slide-in-from-right animation.
        intent.putExtra("channel", "0");
        startActivity(intent);
        overridePendingTransition(R.anim.websearch_in_from_right, R.anim.websearch_out_to_left);
    }

    /**
     * 菜单按钮点击回调
     */
    @Override
    public void onMenuClickListener() {
        Toast.makeText(this, "menu", Toast.LENGTH_LONG).show();
    }

    /**
     * 目录按钮点击回调
     */
    @Override
    public void onCatalogClickListener() {
        Toast.makeText(this, "catalog", Toast.LENGTH_LONG).show();
    }

    /**
     * WLAN注册按钮点击回调
     */
    @Override
    public void onWlanRegistClickListener() {
        Toast.makeText(this, "wlan regist", Toast.LENGTH_LONG).show();
    }

    /**
     * 关闭按钮点击回调
     */
    @Override
    public void onCloseClickListener() {

    }
    /**
     * 通知结束办公模块
     */
    public static void finishOffice() {
        // Sends the finish broadcast with STARTFROMMAINAPP set from the top activity. The stack
        // must hold at least one activity, because getCurrentActivity returns null when it is
        // empty.
        Intent i = new Intent("com.ophone.reader.ui.office.finish");
        i.putExtra("STARTFROMMAINAPP", true);
        CMActivity.getCurrentActivity().sendBroadcast(i);
    }

    private void sendTrack() {
        final String TAG = "CMActivity";
        // Uploads the track log only when this is not OfflineDownloadAlert and the app has left
        // the foreground; a null TrackLogger instance skips the upload.
        if (!(this instanceof OfflineDownloadAlert) && !isAppOnForeground()) {
            Logger.debug(TAG, "zxc sendTrack()");
            if (TrackLogger.getInstance() != null)
                TrackLogger.getInstance().upload();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Reader screens apply the custom transition after launching. Every screen but the main
        // one also triggers the main activity's deferred start.
        if (this instanceof BookReader || this instanceof LocalBookReader || this instanceof ListeningBookActivity 
                || this instanceof ComicReader || this instanceof MagazineReader) {
            overridePendingTransition(intent);
        }

        if (!(this instanceof LocalMainActivity) && LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().postDeferredStart();
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same post-launch steps as startActivity.
        if (this instanceof BookReader || this instanceof LocalBookReader || this instanceof ListeningBookActivity 
                        || this instanceof ComicReader || this instanceof MagazineReader) {
            overridePendingTransition(intent);
        }

        if (!(this instanceof LocalMainActivity) && LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().postDeferredStart();
        }
    }

    public void overridePendingTransition(Intent intent) {
        ComponentName componentName = intent.getComponent();
        // The in/out animation is applied unless the target class name contains Dialog or
        // BookOpenAnimation. For example, an implicit intent with no component gets the animation,
        // while a class name ending in Dialog keeps the default transition.
        if (componentName == null) {
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
        } else {
            String className = componentName.getClassName();
            if (TextUtils.isEmpty(className)
                    || !(className.contains("Dialog") || className.contains("BookOpenAnimation"))) {
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
            }
        }
    }

    /**
     * Subclasses with a WebView return it so that onResume, onPause and onStop can resume or pause
     * its timers; the base returns null.
     */
    public WebView getWebView() {
        return null;
    }
}
