package com.obletec.bplusc.reader.ui;

// Jobs: from the launcher's settings, the account row signs the reader in and shows the account,
// whose Weibo binding is refused (no Weibo client) and whose password is changed on the portal (its stand-in on
// 127.0.0.1) once the old one is right; the payment row binds a payment
// number with a code the portal texts to it, which the screen opened again unbinds, and the Alipay row signs the payment without
// password and unsigns it, or with Alipay's client hands it the portal's signed request, which it does not take.

import static com.obletec.bplusc.settings.LauncherPath.await;
import static com.obletec.bplusc.settings.LauncherPath.next;
import static com.obletec.bplusc.settings.LauncherPath.signIn;
import static com.obletec.bplusc.settings.LauncherPath.started;
import static com.obletec.bplusc.settings.LauncherPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.alipay.AlipayOperaActivity;
import com.obletec.bplusc.alipay.QuerySignStatusActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.presenter.model.QuerySignStatusRsp;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.taltato.prein.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private LocalPortal portal;

    @Before
    public void standIn() throws Exception {
        portal = new LocalPortal(); // the portal's stand-in, with its accounts
    }

    @After
    public void signOut() {
        LoginModel.setCredentials("", ""); // kept for the next start, which would sign in with them
        LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
        portal.close();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(WlanModifyPassword screen, int id, String text) {
        ((PasswordEditCombinationView) screen.findViewById(id)).getPasswordEdit().setText(text);
    }

    @Test
    public void accountRowSignsInAndChangesThePassword() throws Exception {
        SettingCustomer settings = LauncherPath.openSettings();
        tap(settings, R.id.userinfo_layout);
        signIn("13800000002", "reader2");
        UserInfoManagement account = next(UserInfoManagement.class);
        assertEquals("13800000002", text(account, R.id.account_name_status));
        account.findViewById(R.id.bind_third_number_layout).performClick(); // no Weibo client: the binding is refused
        assertEquals(account.getString(R.string.bindweibo_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(account.getString(R.string.to_bind_text), text(account, R.id.bind_third_number_status));

        tap(account, R.id.password_modify_layout);
        WlanModifyPassword change = next(WlanModifyPassword.class);
        assertEquals("13800000002", text(change, R.id.loginNoET));
        type(change, R.id.oldPasswordET, "reader9"); // a wrong old password is refused, and the screen stays
        type(change, R.id.newPasswordET, "reader22");
        type(change, R.id.againPasswordET, "reader22");
        change.findViewById(R.id.savePasswordBut).performClick();
        String refused = change.getString(R.string.wlan_error_message_7074_wrong_old_password);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        type(change, R.id.oldPasswordET, "reader2");
        change.findViewById(R.id.savePasswordBut).performClick();
        await(change::isFinishing);
        assertEquals(Arrays.asList("authenticate4", "checkWeakPwd", "modifyPassword", "checkWeakPwd", "modifyPassword"),
                portal.actions);
        assertEquals(change.getString(R.string.personal_modify_password_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentRowBindsAndUnbindsThePaymentNumber() throws Exception {
        SettingCustomer settings = LauncherPath.openSettings();
        tap(settings, R.id.payment_account_layout);
        signIn("13800000001", "reader1");
        PayAccountManagerActivity payment = next(PayAccountManagerActivity.class);
        assertEquals(payment.getString(R.string.to_bind_text), text(payment, R.id.bind_phone_status));

        tap(payment, R.id.bind_phone_layout);
        Intent bindIntent = shadowOf(payment).peekNextStartedActivityForResult().intent;
        ActivityController<BindPaymentNumber> bindScreen = Robolectric.buildActivity(BindPaymentNumber.class, started(BindPaymentNumber.class)).setup();
        BindPaymentNumber bind = bindScreen.get();
        ((TextView) bind.findViewById(R.id.payout_number_value)).setText("13900000000");
        bind.findViewById(R.id.get_verification_code).performClick();
        await(() -> portal.standIn.sentCode("13900000000") != null);
        ((TextView) bind.findViewById(R.id.verification_code_value)).setText(portal.standIn.sentCode("13900000000"));
        bind.findViewById(R.id.bind_now).performClick();
        await(bind::isFinishing);
        // the system destroys the finished screen: its instance kept would stop a later sign-in's binding reminder
        bindScreen.pause().stop().destroy();
        shadowOf(payment).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("139****0000", text(payment, R.id.bind_phone_status));
        assertEquals(payment.getString(R.string.unbind_pay_phone), text(payment, R.id.bind_phone_txt));

        // Opened again, the screen shows the bound number to unbind, and keeps it once the bank card query has
        // answered (no card bound).
        payment.onBackPressed();
        tap(settings, R.id.payment_account_layout);
        PayAccountManagerActivity again = next(PayAccountManagerActivity.class);
        assertEquals("139****0000", text(again, R.id.bind_phone_status));
        await(() -> again.bindBankTask == null);
        assertNull(again.bindBankTask); // the query answered
        assertEquals(again.getString(R.string.to_bind_text), text(again, R.id.bind_bank_card_status));
        tap(again, R.id.bind_phone_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        await(() -> portal.actions.contains("unbindPayMsisdn"));
        await(() -> text(again, R.id.bind_phone_status).equals(again.getString(R.string.to_bind_text)));
        assertEquals(again.getString(R.string.to_bind_text), text(again, R.id.bind_phone_status));
        assertTrue(portal.actions.containsAll(Arrays.asList("getSMSVerifyCode", "bindPayMsisdn", "unbindPayMsisdn")));
        tap(again, R.id.bind_phone_layout); // unbound, the row binds a number again
        assertEquals(BindPaymentNumber.class.getName(),
                shadowOf(again).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void alipayRowSignsThePaymentWithoutPasswordAndUnsignsIt() throws Exception {
        // The stand-in: nothing is signed, and no code is sent.
        SettingCustomer settings = LauncherPath.openSettings();
        tap(settings, R.id.payment_account_layout);
        signIn("13800000001", "reader1");
        PayAccountManagerActivity payment = next(PayAccountManagerActivity.class);
        await(() -> !text(payment, R.id.bind_alipay_status).isEmpty()); // the status's answer is shown
        assertEquals(payment.getString(R.string.to_bind_text), text(payment, R.id.bind_alipay_status));

        // Not signed: the row opens the form where the Alipay account gets a code and is bound.
        tap(payment, R.id.bind_alipay_layout);
        Intent signIntent = shadowOf(payment).peekNextStartedActivityForResult().intent;
        QuerySignStatusActivity sign = next(QuerySignStatusActivity.class);
        assertEquals(View.GONE, sign.findViewById(R.id.ll_bind_phone).getVisibility()); // an account by phone number
        ((TextView) sign.findViewById(R.id.et_bind_account)).setText("13812345678");
        sign.findViewById(R.id.tv_get_verify_code).performClick();
        String refused = sign.getString(R.string.get_verify_code_fail);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        portal.close();
        boolean[] signed = {false}; // Alipay's side agrees: signed once bound, not once unbound
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            signed[0] = "miguAlipaySign".equals(action) || signed[0] && !"alipayAccountUnbind".equals(action);
            exchange.getResponseHeaders().add("result-code", "0");
            LocalPortal.answer(exchange, "<Response><resultCode>200</resultCode><applyID>a1</applyID><isSuccess>"
                    + (signed[0] ? "T" : "F") + "</isSuccess><alipayAccount>13812345678</alipayAccount></Response>");
        });
        sign.findViewById(R.id.tv_get_verify_code).performClick();
        String sent = sign.getString(R.string.get_verify_code_success).replace("*", "13812345678");
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast())); // the answer is in: the code can be bound
        ((TextView) sign.findViewById(R.id.et_verify_code)).setText("123456");
        sign.findViewById(R.id.tv_bind_now).performClick();
        await(sign::isFinishing); // the status asked again after the binding says signed
        assertEquals(sign.getString(R.string.bind_alipay_success), ShadowToast.getTextOfLatestToast());
        shadowOf(payment).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("138****5678", text(payment, R.id.bind_alipay_status));

        // Signed: the row opens the screen that unbinds the account once asked to.
        tap(payment, R.id.bind_alipay_layout);
        Intent unbindIntent = shadowOf(payment).peekNextStartedActivityForResult().intent;
        AlipayOperaActivity unbind = next(AlipayOperaActivity.class);
        assertEquals(unbind.getString(R.string.have_bind_alipay_account) + "138****5678",
                text(unbind, R.id.tv_bind_alipay_account));
        assertTrue(unbind.findViewById(R.id.tv_bind_alipay_account).isShown());
        unbind.findViewById(R.id.tv_opera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        await(unbind::isFinishing);
        shadowOf(payment).receiveResult(unbindIntent, shadowOf(unbind).getResultCode(), shadowOf(unbind).getResultIntent());
        assertEquals(payment.getString(R.string.to_bind_text), text(payment, R.id.bind_alipay_status));
        assertTrue(portal.actions.containsAll(Arrays.asList("getVerifyCode", "miguAlipaySign", "alipayAccountUnbind")));
    }

    @Test
    public void alipayRowHandsAlipaysClientTheSignedRequestWhichItDoesNotTake() throws Exception {
        PackageInfo alipay = new PackageInfo(); // Alipay's client is on the device
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = 65;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        SettingCustomer settings = LauncherPath.openSettings();
        tap(settings, R.id.payment_account_layout);
        signIn("13800000001", "reader1");
        PayAccountManagerActivity payment = next(PayAccountManagerActivity.class);
        await(() -> !text(payment, R.id.bind_alipay_status).isEmpty()); // the status's answer is shown

        // Not signed: the portal signs the request for Alipay's client, whose stand-in answers that it was left (6001).
        tap(payment, R.id.bind_alipay_layout);
        QuerySignStatusActivity sign = next(QuerySignStatusActivity.class);
        await(sign::isFinishing);
        assertEquals(sign.getString(R.string.aliapy_auth_error) + "(6001)", ShadowToast.getTextOfLatestToast());
        assertTrue(portal.actions.contains("securitySignForClient"));
        assertEquals(payment.getString(R.string.to_bind_text), text(payment, R.id.bind_alipay_status));
    }

    @Test
    public void backDuringTheUnbindCountdownClosesTheAlipayScreenQuietly() throws Exception {
        portal.close();
        portal = new LocalPortal(exchange -> {
            exchange.getResponseHeaders().add("result-code", "0");
            LocalPortal.answer(exchange, "<Response><resultCode>200</resultCode></Response>");
        });
        QuerySignStatusRsp signed = new QuerySignStatusRsp();
        signed.setStatus("T");
        signed.setAccount("13812345678");
        ActivityController<AlipayOperaActivity> screen = Robolectric.buildActivity(AlipayOperaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlipayOperaActivity.class)
                        .putExtra("querySignStatusRsp", signed)).setup();
        AlipayOperaActivity unbind = screen.get();
        unbind.findViewById(R.id.tv_opera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        String counting = unbind.getString(R.string.alipay_delay).replace("*", "5");
        await(() -> counting.equals(text(unbind, R.id.tv_opera)));
        assertEquals(counting, text(unbind, R.id.tv_opera));

        // Back while the seconds count down: the screen goes, and the ticks left go with it.
        unbind.onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(unbind.isDestroyed());
    }
}
