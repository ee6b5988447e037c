/*
 * Drives the login flow through the real launcher screens against a LocalPortal opened per test: a
 * rejected and then accepted sign-in, logging out from settings and signing in with another
 * account, and binding a payment number from the reminder that follows sign-in. Each test reaches
 * the login page through LauncherPath helpers, types into its fields and clicks, then waits on
 * portal actions, LoginModel permission or activity finishing before it asserts. LoginModel,
 * stored preferences and the portal are shared state, so every test clears credentials, resets the
 * model and closes the portal in finally, in that order, whatever the outcome.
 */
package com.obletec.bplusc.login;

// Job: from the launcher's settings the login page signs the reader in against the portal (its stand-in on 127.0.0.1):
// a wrong password shows the portal's message and a second try goes through; the reminder that follows says what
// binding a payment number is for; the account is stored for the next start, and the login page closes. Signed in,
// the settings' button logs out to the login page, where another account signs in.

import static com.obletec.bplusc.settings.LauncherPath.await;
import static com.obletec.bplusc.settings.LauncherPath.next;
import static com.obletec.bplusc.settings.LauncherPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.ui.UserInfoManagement;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.util.AppConfig;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void wrongPasswordThenRightOneSignsInAndKeepsTheAccount() throws Exception {
        // Opened before any screen so the sign-in requests made below have a portal to reach;
        // closed only in finally.
        LocalPortal portal = new LocalPortal();
        try {
            tap(LauncherPath.openSettings(), R.id.login_layout);
            // next returns the LoginActivity that the tap on the settings' login row started.
            LoginActivity login = next(LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_username)).setText("13800000002");
            ((EditText) login.findViewById(R.id.login_password)).setText("reader1");
            login.findViewById(R.id.login_button).performClick();
            // Both conditions are needed: the portal has seen the "authenticate4" request and a
            // toast exists, so the assertion reads this reply's toast rather than none.
            await(() -> portal.actions.contains("authenticate4") && ShadowToast.getTextOfLatestToast() != null);
            // The shown text must equal whatever AppConfig maps to server code 2006.
            assertEquals(AppConfig.getServerResponseMessage("2006"), ShadowToast.getTextOfLatestToast());
            // The rejected attempt grants no permission.
            assertFalse(LoginModel.hasUserPermission());

            ((EditText) login.findViewById(R.id.login_password)).setText("reader2");
            login.findViewById(R.id.login_button).performClick();
            // The same page is reused, only the password changes; permission is the signal that
            // the second attempt succeeded.
            await(LoginModel::hasUserPermission);
            assertEquals("13800000002", AppPreferences.getEptAccountNumber()); // kept for the next start
            assertEquals("reader2", AppPreferences.getEptPassword());
            // KindlyRemindDialog is an activity; the dialog it shows is then taken as the latest
            // dialog.
            next(KindlyRemindDialog.class);
            Dialog remind = ShadowDialog.getLatestDialog();
            assertEquals(login.getString(R.string.bind_account_pay_notice),
                    ((TextView) remind.findViewById(R.id.kindly_remind_msg)).getText().toString());
            assertFalse(remind.findViewById(R.id.kindly_remind_bind).isShown()); // the dialog's own buttons answer
            // Cancelling the reminder is what lets the login page close.
            remind.findViewById(R.id.button_cancel).performClick();
            await(login::isFinishing);
            assertTrue(login.isFinishing());
        } finally {
            LoginModel.setCredentials("", ""); // kept for the next start, which would sign in with them
            // Reset runs after the credentials are cleared, so the model does not start again from
            // the stored account.
            LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
            portal.close();
        }
    }

    @Test
    public void signedInTheSettingsButtonLogsOutToTheLoginPageForAnotherAccount() throws Exception {
        LocalPortal portal = new LocalPortal();
        try {
            tap(LauncherPath.openSettings(), R.id.login_layout);
            // Signs in through the login page, so the settings opened next show the signed-in
            // state.
            LauncherPath.signIn("13800000001", "reader1");
            SettingCustomer settings = LauncherPath.openSettings();
            // Once signed in, the same login row reads as the logout entry.
            assertEquals(settings.getString(R.string.menu_logout),
                    ((TextView) settings.findViewById(R.id.login_layout)).getText().toString());
            // Tapping the row while signed in leads back to the login page.
            tap(settings, R.id.login_layout);
            LoginActivity login = next(LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_username)).setText("13800000002");
            ((EditText) login.findViewById(R.id.login_password)).setText("reader2");
            login.findViewById(R.id.login_button).performClick();
            await(login::isFinishing);
            // The settings screen that started the logout also finishes once the new account is
            // in, so a fresh one is opened below.
            await(settings::isFinishing);
            assertTrue(settings.isFinishing());
            tap(LauncherPath.openSettings(), R.id.userinfo_layout); // the account page shows the other account
            assertEquals("13800000002", ((TextView) next(UserInfoManagement.class).findViewById(R.id.account_name_status))
                    .getText().toString());
        } finally {
            LoginModel.setCredentials("", "");
            LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
            portal.close();
        }
    }

    @Test
    public void bindingFromTheReminderClosesTheLoginPageOnceTheBindScreenReturns() throws Exception {
        LocalPortal portal = new LocalPortal();
        try {
            tap(LauncherPath.openSettings(), R.id.login_layout);
            LoginActivity login = next(LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_username)).setText("13800000002");
            ((EditText) login.findViewById(R.id.login_password)).setText("reader2");
            login.findViewById(R.id.login_button).performClick();
            // Waits for sign-in only; the reminder is fetched next.
            await(LoginModel::hasUserPermission);
            KindlyRemindDialog remind = next(KindlyRemindDialog.class);
            // The reminder's OK button asks to bind instead of dismissing.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
            // Robolectric records the started-for-result intent rather than running it, so the
            // test holds the bind screen's request.
            ShadowActivity.IntentForResult bind = shadowOf(remind).getNextStartedActivityForResult();
            assertEquals(BindPaymentNumber.class.getName(), bind.intent.getComponent().getClassName());
            // Runs pending main-thread work first, so a finish that was already queued would show
            // up in the assertion below.
            ShadowLooper.idleMainLooper();
            assertFalse(login.isFinishing()); // the login waits for the binding

            // Delivering RESULT_OK to the reminder stands for the bind screen returning; only then
            // may the login page finish.
            shadowOf(remind).receiveResult(bind.intent, Activity.RESULT_OK, null);
            await(login::isFinishing);
            assertTrue(login.isFinishing());
        } finally {
            LoginModel.setCredentials("", "");
            LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
            portal.close();
        }
    }
}
