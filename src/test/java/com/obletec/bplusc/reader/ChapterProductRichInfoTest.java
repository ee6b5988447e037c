/*
 * Builds ChapterProductRichInfo from intents, a template file and a ContentProductInfo, and drives
 * it through the page's script bridge against LocalPortal handlers. The order test and the
 * recharge test share audiobookOrderPage, which writes the chapters_1 template and builds the
 * screen. They also share scriptCalls, which verifies the loaded HTML and the bundled script and
 * then invokes the registered bridge. Each portal test marks a login as successful and, in
 * finally, resets it and closes the portal. It then polls the main looper until a dialog or a
 * started activity shows the outcome.
 */
package com.obletec.bplusc.reader;

// Job: a charge request from the listening-book player (PlayerService's intent) opens this screen; a reader
// without REQUEST_TAG is finished at once; the product answer names a template, kept in PathUtil.getTemplatePath()
// where the page links its style sheet, and the page takes its title and block order from it; ordering the
// audiobook goes to the portal (here on 127.0.0.1) as subscribeContent2, and a balance too low (2053) asks to pay;
// its recharge button asks the portal for the recharge page's address and opens that page.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obletec.bplusc.bookstore.SignTaskTest;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.ProductInfoParser;
import com.obletec.bplusc.util.PathUtil;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.RechargeWebPage;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterProductRichInfoTest {

    /**
     * create() alone is enough here, because the screen is already finishing when it returns.
     */
    @Test
    public void screenWithoutRequestTypeFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterProductRichInfo.class);
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        ChapterProductRichInfo screen = Robolectric.buildActivity(ChapterProductRichInfo.class, intent)
                .create().get();
        assertTrue(screen.isFinishing());
    }

    /**
     * Creates the parent directories first, because the template directory may not exist yet in a
     * fresh test environment.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    @Test
    public void pageTakesTitleFromTheAnswersTemplate() throws Exception {
        // The file name joins the answer's templateName and templateVersion, month and 2, into
        // month_2.xml. That is where the title "Month offer" is read from.
        write(new File(PathUtil.getTemplatePath(), "month_2.xml"),
                "<template><title>Month offer</title><blockOrder>2|1</blockOrder></template>");
        File answer = new File(RuntimeEnvironment.getApplication().getCacheDir(), "product.xml");
        write(answer, "<Response><templateName>month</templateName><templateVersion>2</templateVersion></Response>");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterProductRichInfo.class);
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        intent.putExtra("REQUEST_TAG", 9);
        intent.putExtra("CONTENT_PRODUCT_INFO", ProductInfoParser.parseProductInfo(answer.getPath()));
        ChapterProductRichInfo screen = Robolectric.buildActivity(ChapterProductRichInfo.class, intent)
                .create().get();

        assertEquals("Month offer", ((TextView) screen.findViewById(R.id.titlebar_text)).getText().toString());
        // an answer without any offer leaves nothing to order: the page closes
        assertTrue(screen.isFinishing());
    }

    @Test
    public void audiobookOrderWithTooLowBalanceAsksToPay() throws Exception {
        // Every request is answered with status 200, a result-code header of 2053, and a null
        // body.
        LocalPortal portal = new LocalPortal(exchange -> {
            exchange.getResponseHeaders().add("result-code", "2053");
            LocalPortal.answer(exchange, 200, null);
        });
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The login is marked successful before the page is built, and the finally block
            // resets it so later tests start signed out.
            LoginModel.loginSuccess();

            ChapterProductRichInfo screen = audiobookOrderPage(app);
            // The button call and the json both name btn_product_pay, the pay button that the page
            // script passes to the bridge.
            scriptCalls(screen, "chapterProductInfoClicked('btn_product_pay')", "chapterProductInfoClicked",
                    "{\"btn_id\":\"btn_product_pay\"}");

            String ask = screen.getString(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
            // getLatestDialog may be null until the answer is handled, and shows treats a null
            // dialog as not showing the text.
            for (int i = 0; i < 200 && !shows(ShadowDialog.getLatestDialog(), ask); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("subscribeContent2", portal.action());
            assertTrue(shows(ShadowDialog.getLatestDialog(), ask));
        } finally {
            LoginModel.getInstance(app).reset();
            portal.close();
        }
    }

    /** The order page of an audiobook, as the player opens it (PlayerService's intent). */
    private static ChapterProductRichInfo audiobookOrderPage(Application app) throws Exception {
        // The template chapters_1 matches the templateName chapters and the templateVersion 1 set
        // on info below.
        write(new File(PathUtil.getTemplatePath(), "chapters_1.xml"),
                "<template><title>Chapters</title><blockOrder>1</blockOrder></template>");
        ContentProductInfo info = new ContentProductInfo();
        info.setValue("templateName", "chapters");
        info.setValue("templateVersion", "1");
        info.productId = "p1";
        // the block's own html names its block, as appendBlockHtml looks for it
        info.setValue("productHtml", "<div class=\"block_1\">The whole audiobook</div>");
        Intent intent = new Intent(app, ChapterProductRichInfo.class);
        intent.putExtra("CONTENT_TYPE_TAG", "5");
        intent.putExtra("REQUEST_TAG", 14);
        intent.putExtra("CONTENT_ID_TAG", "b1");
        intent.putExtra("CHAPTER_ID_TAG", "c1");
        intent.putExtra("CONTENT_PRODUCT_INFO", info);
        // setup() drives the screen through resume and makes it visible, unlike the create() used
        // in the first two tests.
        return Robolectric.buildActivity(ChapterProductRichInfo.class, intent).setup().get();
    }

    /**
     * The page is taken as the first child of simple_page_content_frameLayout, and the cast
     * assumes it is a JSWebView.
     */
    private static JSWebView pageOf(android.app.Activity screen) {
        return (JSWebView) ((ViewGroup) screen.findViewById(R.id.simple_page_content_frameLayout)).getChildAt(0);
    }

    /**
     * A button of the page calls its script (js/product_rich_info.js, which the page links and the app ships), which
     * hands the page bridge the action and json: obletec.callBackClient(action, json).
     */
    private static void scriptCalls(ChapterProductRichInfo screen, String buttonCall, String action, String json)
            throws Exception {
        // Before the call, the loaded HTML must link the script and contain the button call, and
        // the bundled script must pass the action to obletec.callBackClient. Only then is
        // callBackClient invoked on the registered obletec object, as the page would do. The
        // looper is then idled to run what that call posts.
        ShadowWebView page = shadowOf(pageOf(screen));
        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<script src=\"js/product_rich_info.js\">") && html.contains(buttonCall));
        InputStream in = screen.getAssets().open("js/product_rich_info.js");
        String script = new String(in.readAllBytes(), "UTF-8");
        in.close();
        assertTrue(script, script.contains("obletec.callBackClient(\"" + action + "\""));
        Object bridge = page.getJavascriptInterface("obletec");
        Method call = bridge.getClass().getMethod("callBackClient", String.class, String.class);
        // setAccessible lets the reflective call go through even when the bridge class itself is
        // not public.
        call.setAccessible(true);
        call.invoke(bridge, action, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rechargeButtonOpensTheRechargePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every request gets the same descriptions answer, whose pub_rechargeable_bc_id parameter
        // holds the recharge page address.
        LocalPortal portal = new LocalPortal(exchange -> LocalPortal.answer(exchange,
                "<Response><GetDescriptionsRsp><ParameterList><Parameter><key>pub_rechargeable_bc_id</key>"
                        + "<value>http://wap.reader.example/rbc/p/recharge.jsp</value></Parameter></ParameterList>"
                        + "</GetDescriptionsRsp></Response>"));
        try {
            LoginModel.loginSuccess();
            ChapterProductRichInfo screen = audiobookOrderPage(app);
            scriptCalls(screen, "rechargebtnclick()", "rechargebtnclick", "{}");
            // A one-element array lets the loop condition both assign the started intent and test
            // it.
            ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
            // getNextStartedActivityForResult gives null until the screen starts an activity for
            // result. Each null poll waits 50 ms and idles the looper.
            for (int i = 0; i < 200 && (opened[0] = shadowOf(screen).getNextStartedActivityForResult()) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("getDescriptions", portal.action());
            assertEquals(RechargeWebPage.class.getName(), opened[0].intent.getComponent().getClassName());
            RechargeWebPage recharge = Robolectric.buildActivity(RechargeWebPage.class, opened[0].intent).setup().get();
            // SignTaskTest.webViewIn finds the WebView in the recharge window. Its last loaded URL
            // must begin with the address taken from the portal answer.
            WebView shown = SignTaskTest.webViewIn(recharge.getWindow().getDecorView());
            assertTrue(shadowOf(shown).getLastLoadedUrl().startsWith("http://wap.reader.example/rbc/p/recharge.jsp"));
        } finally {
            LoginModel.getInstance(app).reset();
            portal.close();
        }
    }

    /**
     * A null dialog, or one without a DialogText view, counts as not showing the text. Otherwise
     * the text must match exactly.
     */
    private static boolean shows(android.app.Dialog dialog, String text) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.DialogText);
        return message != null && text.equals(message.getText().toString());
    }
}
