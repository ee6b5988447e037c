package com.obletec.bplusc.web;

// Job: the order page's recharge button opens the recharge page (its address asked of the portal); the page hands
// an order to WeChat pay, which says that WeChat is not there, and to Alipay, whose signed order the Alipay
// stand-in answers as not paid; the recharge page goes back or shows the order's result page.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.a_2;
import com.obletec.bplusc.alipay.AlipayUtils;
import com.obletec.bplusc.alipay.PayActivity;
import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.util.PathUtil;
import com.taltato.prein.R;
import com.taltato.prein.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RechargePayTest {

    @After
    public void signOut() {
        LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
        a_2.setAnswer("resultStatus={6001};memo={};result={}");
    }

    private static JSWebView pageOf(Activity screen) {
        return (JSWebView) ((ViewGroup) screen.findViewById(R.id.simple_page_content_frameLayout)).getChildAt(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rechargePageHandsTheOrderToWechatPayAndToAlipay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginModel.loginSuccess();
        String order = "partner=\"p1\"&out_trade_no=\"o1\"&total_fee=\"1.00\"";
        String nonce = AesCipherUtil.encrypt(URLEncoder.encode(order, "UTF-8"), AlipayUtils.getIdentifyId(app));
        LocalPortal portal = new LocalPortal(exchange -> LocalPortal.answer(exchange,
                "getDescriptions".equals(exchange.getRequestHeaders().getFirst("Action"))
                ? "<Response><GetDescriptionsRsp><ParameterList><Parameter><key>pub_rechargeable_bc_id</key>"
                        + "<value>http://wap.reader.example/rbc/p/recharge.jsp</value></Parameter></ParameterList>"
                        + "</GetDescriptionsRsp></Response>"
                : "<Response><resultCode>200</resultCode><signResult>" + nonce + "</signResult></Response>"));
        try {
            // The order page of an audiobook, as the player opens it; its recharge button asks for the recharge page.
            File template = new File(PathUtil.getTemplatePath(), "chapters_1.xml");
            template.getParentFile().mkdirs();
            FileWriter out = new FileWriter(template);
            out.write("<template><title>Chapters</title><blockOrder>1</blockOrder></template>");
            out.close();
            ContentProductInfo info = new ContentProductInfo();
            info.setValue("templateName", "chapters");
            info.setValue("templateVersion", "1");
            info.productId = "p1";
            info.setValue("productHtml", "<div class=\"block_1\">The whole audiobook</div>");
            Intent intent = new Intent(app, ChapterProductRichInfo.class);
            intent.putExtra("CONTENT_TYPE_TAG", "5");
            intent.putExtra("REQUEST_TAG", 14);
            intent.putExtra("CONTENT_ID_TAG", "b1");
            intent.putExtra("CHAPTER_ID_TAG", "c1");
            intent.putExtra("CONTENT_PRODUCT_INFO", info);
            ChapterProductRichInfo orderPage = Robolectric.buildActivity(ChapterProductRichInfo.class, intent).setup().get();
            pageOf(orderPage).onCallBack(BPlusCWebView.Actions.rechargebtnclick, new HashMap<String, String>());
            ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
            waitFor(() -> (opened[0] = shadowOf(orderPage).getNextStartedActivityForResult()) != null);
            assertEquals(RechargeWebPage.class.getName(), opened[0].intent.getComponent().getClassName());
            RechargeWebPage recharge = Robolectric.buildActivity(RechargeWebPage.class, opened[0].intent).setup().get();
            JSWebView page = recharge.mWebView;

            // WeChat pay: WeChat is not installed, which its screen says; the recharge page goes back.
            HashMap<String, String> wechat = new HashMap<String, String>();
            wechat.put("appid", "wx1");
            wechat.put("prepayid", "pp1");
            wechat.put("result_url", "http://wap.reader.example/rbc/p/payresult.jsp?o=w1");
            page.onCallBack(BPlusCWebView.Actions.wxpay, wechat);
            ShadowActivity.IntentForResult pay = shadowOf(recharge).getNextStartedActivityForResult();
            assertEquals(RechargeWebPage.REQUEST_WECHAT_PAY, pay.requestCode);
            Activity wechatPay = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
            Dialog notThere = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.wx_is_not_installed_forpay),
                    ((TextView) notThere.findViewById(R.id.wxpay_alertdialog_content)).getText().toString());
            shadowOf(recharge).receiveResult(pay.intent, shadowOf(wechatPay).getResultCode(), shadowOf(wechatPay).getResultIntent());
            assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));

            // Alipay: the order is signed by the portal and paid through the stand-in, which answers that it failed
            // (a test's own answer); the recharge page shows the order's result page with that code.
            a_2.setAnswer("resultStatus={4000};memo={};result={}");
            HashMap<String, String> alipay = new HashMap<String, String>();
            alipay.put("subject", "Recharge");
            alipay.put("total_fee", "1.00");
            alipay.put("body", "o1");
            alipay.put("orderid", "o1");
            alipay.put("notify_url", "http://wap.reader.example/rbc/p/notify.jsp");
            alipay.put("result_url", "http://wap.reader.example/rbc/p/payresult.jsp?o=a1");
            page.onCallBack(BPlusCWebView.Actions.alipay, alipay);
            pay = shadowOf(recharge).getNextStartedActivityForResult();
            assertEquals(322, pay.requestCode);
            PayActivity alipayScreen = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
            waitFor(alipayScreen::isFinishing);
            assertEquals("securitySignForClient", portal.action());
            shadowOf(recharge).receiveResult(pay.intent, shadowOf(alipayScreen).getResultCode(),
                    shadowOf(alipayScreen).getResultIntent());
            assertEquals("http://wap.reader.example/rbc/p/payresult.jsp?o=a1&retCode=1", shadowOf(page).getLastLoadedUrl());
        } finally {
            portal.close();
        }
    }
}
