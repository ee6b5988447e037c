package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The input checks of the login and password-reset forms. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

    @Test
    public void loginFormChecksAccountAndPasswordLength() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameEdit.setText("");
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
        name.setText("1380000000");
        assertFalse(reset.checkAccountName2());
        name.setText("reader@mail.cn");
        assertFalse(reset.checkAccountName2());
        name.setText("reader01");
        assertTrue(reset.checkAccountName2());
        assertFalse(reset.isPhoneAccount);
        name.setText("13800000000");
        assertTrue(reset.checkAccountName2());
        assertTrue(reset.isPhoneAccount);
    }

    @Test
    public void verifyCodeMustHaveSixCharacters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetVerifyCode4Reset.class)
                .putExtra("PhoneNumber", "13800000000").putExtra("Password", "secret1");
        GetVerifyCode4Reset screen = Robolectric.buildActivity(GetVerifyCode4Reset.class, intent).setup().get();
        screen.codeEditText.setText("12345");
        assertFalse(screen.checkVerifyCode());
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

        assertTrue(codeScreen.handleResult("7118", 120));
        ShadowLooper.idleMainLooper();
        assertTrue(codeScreen.isFinishing());
        assertFalse(passwordScreen.isFinishing());

        codeScreen = Robolectric.buildActivity(GetVerifyCode4Reset.class, intent).setup().get();
        assertTrue(codeScreen.handleResult("0", 120));
        ShadowLooper.idleMainLooper();
        assertTrue(passwordScreen.isFinishing());
    }
}
