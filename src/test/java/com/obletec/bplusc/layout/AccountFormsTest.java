/*
 * Drives the account screens through Robolectric. The settings page opens LoginActivity, which
 * starts the registration or reset screens for a result. startedFor keeps the started intent in
 * the static field started and builds the screen, and returnTo hands that screen's result code and
 * intent back to the login page. The flow tests run against a LocalPortal and compare the ordered
 * action names it records in portal.actions, polling with await because replies arrive
 * asynchronously. Every flow test closes its portal in finally, and most also clear LoginModel's
 * credentials and reset the singletons. The last four tests build single screens directly and
 * check their validation rules.
 */
package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.taltato.prein.R;

import static com.obletec.bplusc.settings.LauncherPath.await;
import static com.obletec.bplusc.settings.LauncherPath.next;
import static com.obletec.bplusc.settings.LauncherPath.tap;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.view.PasswordEditCombinationView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering and resetting a password from the login page that the launcher's settings open, against a
 * portal on 127.0.0.1, and the input checks of the login and password-reset forms.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

    /** The settings' login button opens the login page; the given view on it is tapped. */
    private static LoginActivity loginPageTapping(int id) throws Exception {
        // The tap on login_layout must come first, because next then builds the LoginActivity that
        // this tap started.
        tap(LauncherPath.openSettings(), R.id.login_layout);
        LoginActivity login = next(LoginActivity.class);
        login.findViewById(id).performClick();
        return login;
    }

    /** The screen that login started for a result, built; returnTo hands its result back. */
    private static <T extends android.app.Activity> T startedFor(LoginActivity login, Class<T> screen) throws Exception {
        // peek leaves the request queued so next can still build the screen; the intent is kept
        // because receiveResult has to be given the same intent the request was started with.
        started = shadowOf(login).peekNextStartedActivityForResult().intent;
        return next(screen);
    }

    /**
     * Holds one pending request only: a later startedFor overwrites it, so returnTo must be called
     * for the most recently started screen.
     */
    private static Intent started;

    private static void returnTo(LoginActivity login, android.app.Activity from) {
        // This delivers the finished screen's result to the login page's result handling, which is
        // how the account name and password reach the login fields checked after each flow.
        shadowOf(login).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static String text(android.app.Activity screen, int id) {
        // Works for EditText fields as well as labels, since EditText extends TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The launcher's welcome page signs the device in as a visitor, whose id then goes with each request (user-id). */
    private static void signInAsVisitor(ActivityController<LocalMainActivity> launcher, LocalPortal portal) throws Exception {
        // setup takes the launcher through create, start and resume; the welcome page is then
        // built from the intent the launcher started.
        LocalMainActivity main = launcher.setup().get();
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until a visitor id is set and the welcome page has either finished or started its
        // next page, so no welcome request is still pending.
        await(() -> !LoginModel.getUserId().isEmpty() && (welcome.isFinishing() || shadowOf(welcome).peekNextStartedActivity() != null));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the welcome page's next page
        // Cleared so the action lists asserted later begin with the account flow's own requests.
        portal.actions.clear();
    }

    @Test
    public void registeringByPhoneFillsTheNewAccountIntoTheLoginPageWhereItSignsIn() throws Exception {
        LocalPortal portal = new LocalPortal(); // the stand-in, which texts the code and keeps the new account
        try {
            LoginActivity login = loginPageTapping(R.id.login_register);
            WLanRegister register = startedFor(login, WLanRegister.class);
            // The title shows user_register right after the screen opens, so the phone form is the
            // one shown by default.
            assertEquals(register.getString(R.string.user_register), text(register, R.id.titlebar_text));
            ((EditText) register.findViewById(R.id.register_phonenumber)).setText("13800000009");
            ((PasswordEditCombinationView) register.findViewById(R.id.register_password)).getPasswordEdit().setText("secret99");
            ((CheckBox) register.findViewById(R.id.agreement_checkbox)).setChecked(true);
            register.findViewById(R.id.register_button).performClick();
            // The finish button exists only once the register step has passed its checks, so its
            // presence marks the switch to the code step.
            await(() -> register.findViewById(R.id.finish_register_button) != null);
            // The number is shown with a "+86 " prefix, which is why the expected text differs
            // from the typed number.
            assertEquals("+86 13800000009", text(register, R.id.verify_number));
            await(() -> portal.standIn.sentCode("13800000009") != null);
            // now the code field, where the code texted to the number is typed
            ((EditText) register.findViewById(R.id.register_phonenumber)).setText(portal.standIn.sentCode("13800000009"));
            register.findViewById(R.id.finish_register_button).performClick();
            await(register::isFinishing);
            assertEquals(register.getString(R.string.register_success_info), ShadowToast.getTextOfLatestToast());
            // Order matters here: the weak-password and account-in-use checks run before the code
            // is texted, and register runs last.
            assertEquals(Arrays.asList("checkWeakPwd", "chkAccountInUse", "getSMSVerifyCode", "register"), portal.actions);

            returnTo(login, register);
            // Both fields come from the registration result handed back by returnTo, not from
            // anything typed on the login page.
            assertEquals("13800000009", text(login, R.id.login_username));
            assertEquals("secret99", text(login, R.id.login_password));
            // The new account signs in.
            login.findViewById(R.id.login_button).performClick();
            await(login::isFinishing); // signed in, the login page closes
            assertTrue(LoginModel.hasUserPermission());
        } finally {
            // Clears the signed-in account so later tests start signed out.
            LoginModel.setCredentials("", "");
            LoginModel.getInstance().reset();
            portal.close();
        }
    }

    /**
     * Native graphics mode decodes the downloaded picture into a real bitmap, so its width can be
     * read below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registeringByUserNameTellsAWrongCodeThenTheNewAccountsQuestionResetsItsPassword() throws Exception {
        LocalPortal portal = new LocalPortal(); // the stand-in, which draws the code's picture and keeps the new account
        ActivityController<LocalMainActivity> launcher = Robolectric.buildActivity(LocalMainActivity.class);
        try {
            signInAsVisitor(launcher, portal);
            LoginActivity login = loginPageTapping(R.id.login_register);
            WLanRegister register = startedFor(login, WLanRegister.class);
            register.findViewById(R.id.register_by_username_button).performClick();
            // The user name form asks for the picture of a code and shows it in place of the refresh icon.
            android.view.View picture = register.findViewById(R.id.verification_code_imageview);
            // Polls until the background is the decoded picture, 120 pixels wide, rather than the
            // refresh icon shown before it.
            await(() -> ((BitmapDrawable) picture.getBackground()).getBitmap().getWidth() == 120);
            assertEquals(120, ((BitmapDrawable) picture.getBackground()).getBitmap().getWidth());
            String code = portal.standIn.pictureCode(AppPreferences.getGuestId()); // what the picture shows, as the user reads it
            ((EditText) register.findViewById(R.id.register_username)).setText("newreader");
            ((PasswordEditCombinationView) register.findViewById(R.id.register_password)).getPasswordEdit().setText("secret99");
            ((EditText) register.findViewById(R.id.register_verification_code_edittext)).setText("0000".equals(code) ? "1111" : "0000");
            ((CheckBox) register.findViewById(R.id.agreement_checkbox)).setChecked(true);
            register.findViewById(R.id.immediately_register).performClick();
            // A wrong code is told as such, and a new picture is asked for.
            await(() -> portal.actions.lastIndexOf("getVerifications") > 0);
            android.app.Dialog wrong = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals(register.getString(R.string.register_wrong_code),
                    ((TextView) wrong.findViewById(R.id.message)).getText().toString());
            // The dialog is dismissed before retrying, since the picture has changed and a new
            // code must be read.
            wrong.findViewById(R.id.single_button_match).performClick();
            ((EditText) register.findViewById(R.id.register_verification_code_edittext))
                    .setText(portal.standIn.pictureCode(AppPreferences.getGuestId()));
            register.findViewById(R.id.immediately_register).performClick();
            await(register::isFinishing);
            assertEquals(register.getString(R.string.register_success_info), ShadowToast.getTextOfLatestToast());
            // chkAccountInUse appears only once: the second attempt goes straight from the new
            // picture to register.
            assertEquals(Arrays.asList("getVerifications", "chkAccountInUse", "register", "getVerifications", "register"),
                    portal.actions);
            // The new account's name and password are shown where its security question is set.
            com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity question =
                    next(com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity.class);
            assertEquals("newreader", text(question, R.id.register_success_username_value));
            ((TextView) question.findViewById(R.id.answer)).setText("Blue");
            question.findViewById(R.id.submit).performClick();
            // The complete button exists only after submit has been handled, so the test waits for
            // it rather than clicking at once.
            await(() -> question.findViewById(R.id.complete) != null);
            question.findViewById(R.id.complete).performClick();
            // complete closes the question screen at once, without waiting for any reply.
            assertTrue(question.isFinishing());

            // A reset by question for the new name asks the question set, takes its answer, and the new password signs in.
            returnTo(login, register);
            login.findViewById(R.id.login_forgot_password).performClick();
            // The forgot-password button first shows a dialog, and only its OK button starts
            // ResetPasswordMain.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
            ResetPasswordMain reset = startedFor(login, ResetPasswordMain.class);
            ((EditText) reset.findViewById(R.id.account_name_edittext)).setText("newreader");
            reset.findViewById(R.id.confirm_button).performClick();
            PasswordSecurityQuestionValidate validate = next(PasswordSecurityQuestionValidate.class);
            // Only an answer was set at registration, so the question shown is the
            // protect_question2 text.
            assertEquals(question.getString(R.string.protect_question2), text(validate, R.id.question));
            ((EditText) validate.findViewById(R.id.answer)).setText("Blue");
            validate.findViewById(R.id.next_step).performClick();
            SetNewPassword2UserName newPassword = next(SetNewPassword2UserName.class);
            ((PasswordEditCombinationView) newPassword.findViewById(R.id.new_code_edittext)).getPasswordEdit().setText("newpass1");
            newPassword.findViewById(R.id.confirm_button).performClick();
            // Confirming the new password closes the whole reset flow back to ResetPasswordMain,
            // which hands its result to the login page.
            await(reset::isFinishing);
            returnTo(login, reset);
            // The reset's result fills the name; the password field then holds whatever the reset
            // put there, and the login that follows proves the new password works.
            assertEquals("newreader", text(login, R.id.login_username));
            login.findViewById(R.id.login_button).performClick();
            await(login::isFinishing); // signed in, the login page closes
            assertTrue(LoginModel.hasUserPermission());
        } finally {
            launcher.pause().stop().destroy(); // its start done would keep later launchers from starting
            WLanRegister.encodedUserName = null; // the name that the form keeps for the process
            LoginModel.setCredentials("", "");
            LocalLoginUtil.getInstance().reset();
            LoginModel.getInstance().reset();
            portal.close();
        }
    }

    @Test
    public void resettingByAccountNameAsksTheSecurityQuestionAndFillsTheLoginPage() throws Exception {
        LocalPortal portal = new LocalPortal(); // the stand-in, whose account reader02 has a security question
        ActivityController<LocalMainActivity> launcher = Robolectric.buildActivity(LocalMainActivity.class);
        try {
            signInAsVisitor(launcher, portal);
            LoginActivity login = loginPageTapping(R.id.login_forgot_password);
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ask.findViewById(R.id.button_ok).performClick();
            ResetPasswordMain reset = startedFor(login, ResetPasswordMain.class);
            ((EditText) reset.findViewById(R.id.account_name_edittext)).setText("reader02");
            reset.findViewById(R.id.confirm_button).performClick();
            PasswordSecurityQuestionValidate question = next(PasswordSecurityQuestionValidate.class);
            // The question text comes from the portal's data for reader02, not from an app string.
            assertEquals("First pet?", text(question, R.id.question));
            // A wrong answer is told as such and the question stays.
            ((EditText) question.findViewById(R.id.answer)).setText("Max");
            question.findViewById(R.id.next_step).performClick();
            // Polls until the latest dialog has a message view, which marks the refusal dialog as
            // shown.
            await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
            android.app.Dialog wrong = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals(question.getString(R.string.wrong_security_answer),
                    ((TextView) wrong.findViewById(R.id.message)).getText().toString());
            // The question screen stays open behind the dialog, so the same answer field is reused
            // for the second try.
            wrong.findViewById(R.id.single_button_match).performClick();
            ((EditText) question.findViewById(R.id.answer)).setText("Rex");
            question.findViewById(R.id.next_step).performClick();
            SetNewPassword2UserName newPassword = next(SetNewPassword2UserName.class);
            ((PasswordEditCombinationView) newPassword.findViewById(R.id.new_code_edittext)).getPasswordEdit().setText("newpass1");
            newPassword.findViewById(R.id.confirm_button).performClick();
            await(reset::isFinishing);
            // The question screen is closed along with the rest of the reset flow.
            assertTrue(question.isFinishing());
            // validateMySecurityQuestion appears twice, once for the wrong answer and once for the
            // right one, and the weak-password check comes before modifyPassword.
            assertEquals(Arrays.asList("chkAccountInUse", "getMySecurityQuestion", "validateMySecurityQuestion",
                    "validateMySecurityQuestion", "checkWeakPwd", "modifyPassword"), portal.actions);

            returnTo(login, reset);
            assertEquals("reader02", text(login, R.id.login_username));
            assertEquals("newpass1", text(login, R.id.login_password));
            // The new password signs in.
            login.findViewById(R.id.login_button).performClick();
            // Waits on the permission itself rather than on the page closing.
            await(LoginModel::hasUserPermission);
        } finally {
            launcher.pause().stop().destroy(); // its start done would keep later launchers from starting
            LoginModel.setCredentials("", "");
            LocalLoginUtil.getInstance().reset();
            LoginModel.getInstance().reset();
            portal.close();
        }
    }

    @Test
    public void resettingByPhoneSendsACodeToTheNumberTypedOnTheLoginPage() throws Exception {
        LocalPortal portal = new LocalPortal(); // the stand-in, which texts the code to the account's number
        try {
            tap(LauncherPath.openSettings(), R.id.login_layout);
            LoginActivity login = next(LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
            login.findViewById(R.id.login_reset_by_phone).performClick();
            SetNewPassword2Phonenumber newPassword = next(SetNewPassword2Phonenumber.class);
            assertEquals("13800000001", text(newPassword, R.id.reset_phonenumber));
            ((PasswordEditCombinationView) newPassword.findViewById(R.id.reset_password)).getPasswordEdit().setText("newpass1");
            newPassword.findViewById(R.id.get_verify_code_button).performClick();
            GetVerifyCode4Reset code = next(GetVerifyCode4Reset.class);
            // As in registration, the code screen shows the number with a "+86 " prefix.
            assertEquals("+86 13800000001", text(code, R.id.verify_number));
            await(() -> portal.standIn.sentCode("13800000001") != null);
            // The code screen's field is set directly through codeEditText.
            code.codeEditText.setText(portal.standIn.sentCode("13800000001"));
            code.findViewById(R.id.submit_button).performClick();
            await(newPassword::isFinishing);
            assertTrue(code.isFinishing());
            // Unlike registration, this reset makes no account-in-use check before texting the
            // code.
            assertEquals(Arrays.asList("checkWeakPwd", "getSMSVerifyCode", "resetPassword"), portal.actions);
            assertEquals(code.getString(R.string.toast_password_modify_success), ShadowToast.getTextOfLatestToast());
        } finally {
            portal.close();
        }
    }

    @Test
    public void loginFormChecksAccountAndPasswordLength() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameEdit.setText("");
        // An empty account is refused before any request, and the reason is shown as a toast.
        assertFalse(LoginActivity.startLoginFlow(login));
        assertEquals(login.getString(R.string.account_name_empty), ShadowToast.getTextOfLatestToast());

        login.usernameEdit.setText("13800000000");
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("12345");
        assertFalse(LoginActivity.startLoginFlow(login));
        assertEquals(login.getString(R.string.password_length_invalid), ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("12345678901234567");
        assertFalse(LoginActivity.startLoginFlow(login));
    }

    @Test
    public void resetFormAcceptsElevenDigitNumbersAndNamesButNoMail() {
        ResetPasswordMain reset = Robolectric.buildActivity(ResetPasswordMain.class).setup().get();
        android.widget.EditText name = (android.widget.EditText) reset.findViewById(R.id.account_name_edittext);
        // Ten digits are refused: a number counts only with eleven digits, and a ten-digit string
        // is not taken as a name either.
        name.setText("1380000000");
        assertFalse(reset.checkAccountName());
        // An address containing @ is refused outright.
        name.setText("reader@mail.cn");
        assertFalse(reset.checkAccountName());
        name.setText("reader01");
        assertTrue(reset.checkAccountName());
        // A name is accepted but marked as not a phone account, which selects the question route.
        assertFalse(reset.isPhoneAccount);
        name.setText("13800000000");
        // Eleven digits pass and set isPhoneAccount, which selects the phone route.
        assertTrue(reset.checkAccountName());
        assertTrue(reset.isPhoneAccount);
    }

    @Test
    public void verifyCodeMustHaveSixCharacters() {
        // The screen is built with both the PhoneNumber and Password extras it reads when it is
        // set up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetVerifyCode4Reset.class)
                .putExtra("PhoneNumber", "13800000000").putExtra("Password", "secret1");
        GetVerifyCode4Reset screen = Robolectric.buildActivity(GetVerifyCode4Reset.class, intent).setup().get();
        screen.codeEditText.setText("12345");
        assertFalse(screen.checkVerifyCode());
        // Surrounding spaces are trimmed first: " 123456 " counts as six characters, and
        // verifyCode keeps the trimmed value.
        screen.codeEditText.setText(" 123456 ");
        assertTrue(screen.checkVerifyCode());
        assertEquals("123456", screen.verifyCode);
    }

    @Test
    public void refusedNewPasswordClosesTheCodeScreenAndResetClosesTheFlow() {
        SetNewPassword2Phonenumber passwordScreen = Robolectric.buildActivity(SetNewPassword2Phonenumber.class,
                new Intent().putExtra("PhoneNumber", "13800000000")).setup().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetVerifyCode4Reset.class)
                .putExtra("PhoneNumber", "13800000000").putExtra("Password", "secret1");
        GetVerifyCode4Reset codeScreen = Robolectric.buildActivity(GetVerifyCode4Reset.class, intent).setup().get();

        // With result "7118", handleResult closes only the code screen and leaves the password
        // screen open for another try.
        assertTrue(codeScreen.handleResult("7118", 120));
        // Runs the posted main-thread work so that the finish calls take effect before isFinishing
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(codeScreen.isFinishing());
        assertFalse(passwordScreen.isFinishing());

        // A fresh code screen is needed because the first one has already finished.
        codeScreen = Robolectric.buildActivity(GetVerifyCode4Reset.class, intent).setup().get();
        assertTrue(codeScreen.handleResult("0", 120));
        ShadowLooper.idleMainLooper();
        // With result "0", the password screen is closed as well, ending the whole reset flow.
        assertTrue(passwordScreen.isFinishing());
    }
}
