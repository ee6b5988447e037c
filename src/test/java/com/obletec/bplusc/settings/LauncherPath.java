package com.obletec.bplusc.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginModel;
import com.taltato.prein.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** For tests: the user's path from the launcher, by taps, following the screens the app starts. */
public final class LauncherPath
{
    private LauncherPath()
    {
    }

    /** Idles the main looper (its clock too) until done holds: 10 s of its clock, then at the pace of the wait, for up to 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException
    {
        // Each pass sleeps 50 ms of real time, so 600 passes cap the wait at 30 s. The first 50
        // passes advance the looper clock 200 ms each, which is 10 s of looper time within the
        // first 2.5 s.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++)
        {
            // The real sleep gives work on other threads time to finish before the main looper
            // runs what it posted back.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 50 ? 200 : 50));
        }
    }

    /** The next screen the app starts, built with the intent it was started with. */
    public static <T extends Activity> T next(Class<T> screen) throws InterruptedException
    {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The intent the app started the next screen with, which must be the given one. */
    public static Intent started(Class<? extends Activity> screen) throws InterruptedException
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept in the array rather
        // than read a second time.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Taps a view; taps closer than 500 ms to an earlier one are dropped by the settings rows. */
    public static void tap(Activity screen, int id) throws InterruptedException
    {
        // 600 ms is longer than the 500 ms window in which the settings rows drop a second tap.
        Thread.sleep(600);
        screen.findViewById(id).performClick();
    }

    /** Starts the app and taps the title bar's settings button. */
    public static SettingCustomer openSettings() throws InterruptedException
    {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Intents the launcher started by itself are discarded, so next() sees only the screen the
        // tap opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id._title_bar).findViewById(R.id.titlebar_button_setting).performClick();
        return next(SettingCustomer.class);
    }

    /** Signs in on the login page the app opened and declines binding a payment number after it. */
    public static void signIn(String account, String password) throws InterruptedException
    {
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // The reminder screen comes only after sign-in has finished, so this waits for it first.
        await(LoginModel::hasUserPermission);
        next(KindlyRemindDialog.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
    }
}
