package com.obletec.bplusc.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.bookstore.sign.LotteryDialog;
import com.obletec.bplusc.bookstore.sign.SignFailureDialog;
import com.obletec.bplusc.bookstore.sign.SignSuccessDialog;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.settings.SettingCustomer;
import com.obletec.bplusc.web.SimpleWebPage;
import com.sun.net.httpserver.HttpServer;
import com.taltato.prein.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SignTaskTest {

    private static final String LOTTERY = "http://wap.reader.example/rbc/p/lottery.jsp?vt=3";

    /**
     * Request method that the /draw handler saw, read after the lottery dialog shows.
     */
    private String method;

    /**
     * A sign answer with every value as a string. checkInUrl points the next sign at url, status
     * and draw vary, and the lottery page is fixed.
     */
    private static String answer(String url, String status, boolean draw) {
        return "{\"hasCheckIn\":\"true\",\"alreadyCheckedDays\":\"3\",\"lotteryNeedCheckDays\":\"7\","
                + "\"getBookToken\":\"\",\"checkInPrompt\":\"Sign today\",\"checkInUrl\":\"" + url + "\","
                + "\"checkInStatus\":\"" + status + "\",\"hasDraw\":\"" + draw + "\",\"lotteryPage\":\"" + LOTTERY
                + "\",\"prize\":\"5 tokens\"}";
    }

    /**
     * Shows the sign view, taps its sign button, and waits for a dialog of the given class.
     */
    private static Dialog signAndWait(SignView sign, Class<?> expected) throws InterruptedException {
        sign.show();
        sign.findViewById(R.id.checkin_btn).performClick();
        return await(expected);
    }

    private static Dialog await(Class<?> expected) throws InterruptedException {
        // Polls for up to 100 × 50 ms = 5 s. It returns the latest dialog even on time-out, so
        // callers check its type.
        for (int i = 0; i < 100 && !expected.isInstance(ShadowDialog.getLatestDialog()); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The first web view in a view tree. */
    public static WebView webViewIn(View view) {
        // Depth-first, so the first web view in child order wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void storeShowsAReaderSignedInDuringTheSessionTheSignViewWhoseButtonSignsTheDayOnceAndShowsThePrizeTheLotteryOrTheFailure() throws Exception {
        // The stand-in answers the sign-in state and the day's sign; this server a sign that earns a draw, and a failure.
        LocalPortal portal = new LocalPortal();
        // Port 0 lets the system pick a free port, which base reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/draw", exchange -> {
            method = exchange.getRequestMethod();
            // hasDraw true earns the lottery, and checkInUrl points back at /draw.
            byte[] body = answer(base + "/draw?vt=3", "0", true).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.createContext("/broken", exchange -> {
            // Length -1 means a 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after going offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        ActivityController<LocalMainActivity> launcher = Robolectric.buildActivity(LocalMainActivity.class);
        try {
            // The start runs offline, so it asks no server for monthly packages or a login; the
            // welcome page hands on and the launcher's deferred start runs.
            Shadows.shadowOf(network).setActiveNetworkInfo(null);
            LocalMainActivity main = launcher.setup().get();
            Robolectric.buildActivity(WelcomePageActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Back online before the store is opened, so the sign-in state can be fetched.
            Shadows.shadowOf(network).setActiveNetworkInfo(online);

            // A visitor looks at the store and goes back to the shelf by its button, then signs in from the
            // settings; turning to the store again, it asks for the sign-in state, and once its page has
            // loaded the sign view comes up.
            SignInfo.getInstance().hasCheckIn = ""; // as an earlier test's answer may have left it
            main.findViewById(R.id.titlebar_button_bookstore).performClick();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.btn_book_shelf).performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            // Drops the activities the start launched, so the next one taken is the one the
            // settings tap starts.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the start's pages
            main.findViewById(R.id._title_bar).findViewById(R.id.titlebar_button_setting).performClick();
            LauncherPath.tap(LauncherPath.next(SettingCustomer.class), R.id.userinfo_layout);
            LauncherPath.signIn("13800000001", "reader1");
            main.findViewById(R.id.titlebar_button_bookstore).performClick();
            // Waits up to 5 s for the sign-in state answer to set hasCheckIn.
            for (int i = 0; i < 100 && !"true".equals(SignInfo.getInstance().hasCheckIn); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            WebView store = main.getBookStoreView().getWebView();
            // The web view never finishes loading here, so onPageFinished is called by hand. The
            // sign view comes up from it.
            Shadows.shadowOf(store).getWebViewClient().onPageFinished(store, Shadows.shadowOf(store).getLastLoadedUrl());
            SignView sign = main.getBookStoreView().getSignView();
            assertEquals(View.VISIBLE, sign.getVisibility());
            assertEquals("  签到领书券\n豪礼送不停", ((TextView) sign.findViewById(R.id.checkin_info_txt)).getText().toString());
            sign.findViewById(R.id.checkin_btn).performClick();
            Dialog done = await(SignSuccessDialog.class);
            assertTrue(done instanceof SignSuccessDialog);
            assertEquals("5书券", ((TextView) done.findViewById(R.id.tv_reward)).getText().toString());
            // The day is signed once: a second sign is told so.
            Dialog again = signAndWait(sign, SignFailureDialog.class);
            // A repeat sign on the same day shows the failure dialog with the signed background.
            assertEquals(R.drawable.signed_bg, Shadows.shadowOf(again.findViewById(R.id.img_background).getBackground())
                    .getCreatedFromResId());

            // A sign that earns a draw offers the lottery, whose button opens the lottery page.
            SignInfo.getInstance().checkInUrl = base + "/draw?vt=3";
            Dialog draw = signAndWait(sign, LotteryDialog.class);
            // The sign must be sent as POST.
            assertEquals("POST", method);
            // Only a down event is sent, and it alone must open the lottery page.
            draw.findViewById(R.id.btn_lottery).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            Intent page = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(SimpleWebPage.class.getName(), page.getComponent().getClassName());
            // startsWith, because the lottery URL may carry added parameters.
            assertTrue(page.getStringExtra("URL").startsWith(LOTTERY));
            SimpleWebPage lottery = Robolectric.buildActivity(SimpleWebPage.class, page).setup().get();
            // The web page must load the URL exactly as the intent carries it.
            assertEquals(page.getStringExtra("URL"), Shadows.shadowOf(webViewIn(lottery.getWindow().getDecorView())).getLastLoadedUrl());

            // A 500 with no body must also end in the failure dialog.
            SignInfo.getInstance().checkInUrl = base + "/broken?vt=3";
            assertTrue(signAndWait(sign, SignFailureDialog.class) instanceof SignFailureDialog);
        } finally {
            // The launcher's start runs once a process: closing it lets a later test's start run.
            launcher.pause().stop().destroy();
            LoginModel.setCredentials("", ""); // kept for the next start, which would sign in with them
            LoginModel.getInstance().reset();
            Shadows.shadowOf(network).setActiveNetworkInfo(online);
            server.stop(0);
            portal.close();
        }
    }
}
