/*
 * Opens the settings page from the shelf while nobody is signed in and taps each row, checking
 * which screen it starts. Rows that need an account start the login page and leave the page's
 * matching listener as LoginManager's pending callback. The other rows open their own screens.
 * Before each tap, open waits past the page's tap filter, then returns the class of the screen
 * started.
 */
package com.obletec.bplusc.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.plugin.PluginManagement;
import com.obletec.bplusc.web.CommonWebPage;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingCustomerTest {

    /**
     * Each call uses up one started intent. A tap that starts nothing makes getNextStartedActivity
     * return null, and this line then throws.
     */
    private static String open(SettingCustomer page, int row) throws InterruptedException {
        Thread.sleep(600); // taps closer than 500 ms are dropped
        page.findViewById(row).performClick();
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutSignInTheAccountRowsAskForItAndTheOthersOpen() throws Exception {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.onSettingClickListener();
        SettingCustomer page = Robolectric.buildActivity(SettingCustomer.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // When signed out, the login row's button offers to sign in.
        assertEquals(page.getString(R.string.menu_login), ((Button) page.findViewById(R.id.login_layout)).getText().toString());

        // personal info, privacy and payment need a signed-in user: the login page comes first
        assertEquals(LoginActivity.class.getName(), open(page, R.id.userinfo_layout));
        assertEquals(page.loginListener, LoginManager.getPendingCallback());
        assertEquals(LoginActivity.class.getName(), open(page, R.id.private_setting_layout));
        assertEquals(page.privateSettingLoginListener, LoginManager.getPendingCallback());
        assertEquals(LoginActivity.class.getName(), open(page, R.id.payment_account_layout));

        assertEquals(SystemSettingPage.class.getName(), open(page, R.id.system_setting_layout));
        assertEquals(PluginManagement.class.getName(), open(page, R.id.plugin_layout));
        assertEquals(HelpAbout.class.getName(), open(page, R.id.setting_customer_help_about));
        assertEquals(CommonWebPage.class.getName(), open(page, R.id.sharing_layout)); // recommend to friends
        assertEquals(LoginActivity.class.getName(), open(page, R.id.login_layout));
        // The login row leaves its own state listener pending, not one of the two account-row
        // listeners checked above.
        assertEquals(page.loginStateListener, LoginManager.getPendingCallback());
    }
}
