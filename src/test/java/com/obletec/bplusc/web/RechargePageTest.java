package com.obletec.bplusc.web;

// Job: the order page's recharge button opens the recharge page (its address asked of the portal), which loads it.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.util.PathUtil;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RechargePageTest {

    @After
    public void signOut() {
        LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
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
    public void orderPagesRechargeButtonOpensTheRechargePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginModel.loginSuccess();
        LocalPortal portal = new LocalPortal(exchange -> LocalPortal.answer(exchange,
                "getDescriptions".equals(exchange.getRequestHeaders().getFirst("Action"))
                ? "<Response><GetDescriptionsRsp><ParameterList><Parameter><key>pub_rechargeable_bc_id</key>"
                        + "<value>http://wap.reader.example/rbc/p/recharge.jsp</value></Parameter></ParameterList>"
                        + "</GetDescriptionsRsp></Response>"
                : "<Response><resultCode>200</resultCode></Response>"));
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
            assertTrue(shadowOf(recharge.mWebView).getLastLoadedUrl(),
                    shadowOf(recharge.mWebView).getLastLoadedUrl().startsWith("http://wap.reader.example/rbc/p/recharge.jsp"));
        } finally {
            portal.close();
        }
    }
}
