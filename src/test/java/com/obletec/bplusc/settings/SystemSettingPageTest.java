/*
 * Checks the system settings page. It covers the screen timeout choice and how the launcher
 * applies it again, switches and the storage choice kept in AppPreferences after reopening, and
 * the fallback to phone storage when the card is gone. It also covers the download quality choice,
 * which needs a signed-in portal user, restoring defaults, and eye protection with its overlay
 * windows. Some tests reach the page through LauncherPath as a user would; others build it
 * directly with open(). Preferences are shared static state, so each test sets or asserts the
 * values it depends on. Background work is waited out by idling the main looper in polling loops.
 */
package com.obletec.bplusc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.taltato.prein.R;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingPageTest {

    /**
     * Builds the page straight from an explicit intent, without passing through the launcher and
     * settings screens.
     */
    private static ActivityController<SystemSettingPage> open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SystemSettingPage.class, new Intent(app, SystemSettingPage.class)).setup();
    }

    /**
     * Returns the text of a TextView found by id under root; a view of any other type makes the
     * cast throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenScreenTimeoutIsStoredAndAppliedByTheLauncher() throws Exception {
        // Taps through from the launcher to settings, then the system settings row, as a user
        // would.
        LauncherPath.tap(LauncherPath.openSettings(), R.id.system_setting_layout);
        SystemSettingPage page = LauncherPath.next(SystemSettingPage.class);
        // the default, one minute, is shown; each choice names what it stores
        assertEquals(page.getString(R.string.settingpref_screenOffTimeout_item2),
                text(page.getWindow().getDecorView(), R.id.setting_screenresult));
        page.findViewById(R.id.screen_off_timeout_tip).performClick();
        // Tapping the tip opens the choices. The one-minute row is chosen even though it is the
        // default, and 60000 ms is stored.
        assertEquals("1分钟", ((TextView) page.screenTimeoutOneMinuteLayout.getChildAt(0)).getText().toString());
        page.screenTimeoutOneMinuteLayout.performClick();
        assertEquals(60000, AppPreferences.getScreenOffTimeoutMs());
        page.findViewById(R.id.screen_off_timeout_tip).performClick();
        assertEquals("3分钟", ((TextView) page.screenTimeoutThreeMinutesLayout.getChildAt(0)).getText().toString());
        // Choosing three minutes stores 180000 ms, and the result line moves from item2 to item3.
        page.screenTimeoutThreeMinutesLayout.performClick();
        assertEquals(180000, AppPreferences.getScreenOffTimeoutMs());
        assertEquals(page.getString(R.string.settingpref_screenOffTimeout_item3),
                text(page.getWindow().getDecorView(), R.id.setting_screenresult));

        // the user's own timeout is changed elsewhere; the launcher puts the chosen one back
        Context app = RuntimeEnvironment.getApplication();
        // Sets the system timeout to 15 s from outside the app. Starting the shelf activity must
        // write the stored 180000 back.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        Robolectric.buildActivity(LocalMainActivity.class).setup();
        assertEquals(180000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    /**
     * Identifies which drawable a switch shows by the resource id it was created from, which the
     * shadow keeps. In these checks open_button means on and offline_close_background means off.
     */
    private static int shownState(View status) {
        return shadowOf(status.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachSwitchSaysWhatItIsAndIsKeptFromTheLauncher() throws Exception {
        // Storage is reported as mounted before the page opens; the later test shows the page
        // falls back to the phone when it is not.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SettingCustomer settings = LauncherPath.openSettings();
        LauncherPath.tap(settings, R.id.system_setting_layout);
        SystemSettingPage page = LauncherPath.next(SystemSettingPage.class);
        View root = page.getWindow().getDecorView();
        assertEquals("音量键翻页", text(root, R.id.sound_button_txt));
        assertEquals("漫画显示页码", text(root, R.id.comic_show_page_txt));
        assertEquals("存储位置", text(root, R.id.store_position_txt));
        assertEquals("清除缓存", text(root, R.id.clear_webview_cache_txt));
        assertEquals("恢复默认设置", text(root, R.id.default_Setting_txt));
        int[] switches = {R.id.offline_download_status, R.id.setting_continue_play, R.id.memory_resident_status};
        String[] labels = {"离线下载", "听书连续播放", "接收消息"};
        // Each switch's label is the first child of the switch's parent. Every switch starts on,
        // and one tap turns it off.
        for (int i = 0; i < switches.length; i++) {
            View status = page.findViewById(switches[i]);
            assertEquals(labels[i], ((TextView) ((android.view.ViewGroup) status.getParent()).getChildAt(0)).getText().toString());
            assertEquals(R.drawable.open_button, shownState(status));
            status.performClick();
            assertEquals(R.drawable.offline_close_background, shownState(status));
        }
        // Turns the sound and comic options off and picks phone storage. The checks below read
        // back all five preferences and the store position.
        page.findViewById(R.id.sound_button_off).performClick();
        page.findViewById(R.id.comic_show_page_off).performClick();
        assertNull(page.findViewById(R.id.sdMode).getBackground()); // a card: it is chosen first
        page.findViewById(R.id.phoneMode).performClick();
        assertEquals(R.drawable.offline_close_background, shownState(page.findViewById(R.id.sound_button_status)));
        assertFalse(AppPreferences.isSoundButtonFlipPage());
        assertFalse(AppPreferences.isComicShowPage());
        assertFalse(AppPreferences.isOfflineDownloadSetting());
        assertFalse(AppPreferences.isListeningContinuePlay());
        assertFalse(AppPreferences.isMemoryAlways());
        assertEquals("phone", AppPreferences.getStorePosition());

        // opened again, the page shows what was kept
        page.finish();
        // Reopens the page through the same settings screen; the new page must show the values
        // that were kept.
        LauncherPath.tap(settings, R.id.system_setting_layout);
        page = LauncherPath.next(SystemSettingPage.class);
        for (int id : new int[] {R.id.sound_button_status, R.id.comic_show_page_status, R.id.offline_download_status,
                R.id.setting_continue_play, R.id.memory_resident_status}) {
            assertEquals(R.drawable.offline_close_background, shownState(page.findViewById(id)));
        }
        assertNull(page.findViewById(R.id.phoneMode).getBackground());
        assertNotNull(page.findViewById(R.id.sdMode).getBackground());
    }

    @Test
    public void backWithTheChosenCardGoneSavesThePhoneAndClosesThePage() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SettingCustomer settings = LauncherPath.openSettings();
        // commit writes the choice before the card is removed, so the page opens with "sdcard"
        // stored and no card present.
        AppPreferences.setStorePosition("sdcard"); // chosen earlier, while the card was in
        AppPreferences.commit();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        LauncherPath.tap(settings, R.id.system_setting_layout);
        SystemSettingPage page = LauncherPath.next(SystemSettingPage.class);
        page.findViewById(R.id.sound_button_off).performClick();
        // Back is sent as a full down and up pair. The page then finishes, and the store position
        // has become "phone".
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals("phone", AppPreferences.getStorePosition());
    }

    @Test
    public void downloadQualityAsksForSignInFirst() {
        SystemSettingPage page = open().get();
        // The quality stored before the tap, which the tap must leave unchanged.
        int quality = AppPreferences.getListenbookDownloadQuality();
        page.findViewById(R.id.listen_book_download_quility_tip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When signed out, the tap shows a fragment tagged "loading" and no option dialog.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("loading"));
        assertNull(page.optionDialog);
        assertEquals(quality, AppPreferences.getListenbookDownloadQuality());
    }

    /**
     * Waits for up to 200 rounds of 50 ms, about 10 s, running the main-looper tasks due each
     * round. Unlike LauncherPath.await, it never moves the looper clock forward.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedInAgainstThePortalTheChosenQualityIsSavedThere() throws Exception {
        LocalPortal portal = new LocalPortal();
        Application app = RuntimeEnvironment.getApplication();
        try {
            Robolectric.buildActivity(LocalMainActivity.class).setup(); // the app as it starts
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
            ((EditText) login.findViewById(R.id.login_password)).setText("reader1");
            login.findViewById(R.id.login_button).performClick();
            await(LoginModel::hasUserPermission);
            // The portal records each action it serves, in order; signing in must be a single
            // authenticate4.
            assertEquals(Arrays.asList("authenticate4"), portal.actions);

            SystemSettingPage page = open().get();
            page.findViewById(R.id.listen_book_download_quility_tip).performClick();
            await(() -> page.optionDialog != null);
            // The clear quality row stores 64 and sends one modifyUserInfo to the portal; the
            // result line then shows item2.
            page.clearQualityLayout.performClick();
            await(() -> AppPreferences.getListenbookDownloadQuality() == 64);
            assertEquals(Arrays.asList("authenticate4", "modifyUserInfo"), portal.actions);
            assertEquals(page.getString(R.string.settingqulity_download_item2), text(page.getWindow().getDecorView(), R.id.setting_quilityresult));
        } finally {
            // Resets the login so later tests start signed out, then closes the portal, even when
            // a check fails.
            LoginModel.getInstance(app).reset();
            portal.close();
        }
    }

    @Test
    public void restoringDefaultsStoresTheRecommendedSettings() {
        // Preferences are set and committed before the page is built, so the page reads 128 and
        // shows item3.
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences.setListenbookDownloadQuality(128);
        AppPreferences.setScreenOffTimeoutMs(600000);
        AppPreferences.setSoundButtonFlipPage(false);
        AppPreferences.commit();
        SystemSettingPage page = open().get();
        assertEquals(page.getString(R.string.settingqulity_download_item3), text(page.getWindow().getDecorView(), R.id.setting_quilityresult));

        page.findViewById(R.id.default_Setting).performClick();
        assertEquals(page.getString(R.string.setting_restore_default_message), // the dialog asks what it will do
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.defaultSettingMessage));
        // Confirming stores the defaults: quality 32, timeout 60000 ms and sound button paging on.
        // The timeout line goes back to item2, the same as the first test's default.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals(32, AppPreferences.getListenbookDownloadQuality());
        assertEquals(60000, AppPreferences.getScreenOffTimeoutMs());
        assertTrue(AppPreferences.isSoundButtonFlipPage());
        assertEquals(page.getString(R.string.settingpref_screenOffTimeout_item2), text(page.getWindow().getDecorView(), R.id.setting_screenresult));
    }

    /**
     * Counts the windows added through the window manager with type TYPE_PHONE; eye protection's
     * overlays are detected this way.
     */
    private static int overlays() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int count = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void eyeProtectionIsStoredAndShownOverTheScreen() {
        ActivityController<SystemSettingPage> settings = open();
        SystemSettingPage page = settings.get();
        // The eye protection row starts its own page, which is built here from the intent it sent.
        page.findViewById(R.id.eye_protection).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        EyeProtectionSettingPage eye = Robolectric.buildActivity(EyeProtectionSettingPage.class, next).setup().get();
        assertEquals(0, overlays());

        eye.findViewById(R.id.eye_protection_status).performClick();
        assertTrue(AppPreferences.isEyeProtectionTheme());
        // Turning protection on adds two TYPE_PHONE windows, and turning it off below removes
        // both.
        assertEquals(2, overlays());
        // The settings page is paused and resumed before its status line is checked.
        settings.pause().resume();
        assertEquals(page.getString(R.string.settingpref_eye_protection_start),
                text(page.getWindow().getDecorView(), R.id.eye_protection_status));

        eye.findViewById(R.id.eye_protection_status).performClick();
        assertFalse(AppPreferences.isEyeProtectionTheme());
        assertEquals(0, overlays());

        // the row that says so puts the filter back to its default
        ((android.widget.SeekBar) eye.findViewById(R.id.eye_protection_setting_seekbar_blue_filter)).setProgress(70);
        // Moving the blue filter seekbar to 70 shows 70% straight away.
        assertEquals("70%", text(eye.getWindow().getDecorView(), R.id.eye_protection_blue_filter_percent));
        assertEquals(page.getString(R.string.setting_restore_default), text(eye.getWindow().getDecorView(), R.id.default_Setting_txt));
        // Restoring defaults returns the filter to 40, which is shown as 40% and stored.
        eye.findViewById(R.id.default_Setting).performClick();
        assertEquals("40%", text(eye.getWindow().getDecorView(), R.id.eye_protection_blue_filter_percent));
        assertEquals(40, AppPreferences.getEyeBlueFilter());
    }
}
