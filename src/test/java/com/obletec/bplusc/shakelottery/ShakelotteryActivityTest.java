package com.obletec.bplusc.shakelottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShakelotteryActivityTest {

    private static final String PRIZE = "http://wap.reader.example/rbc/p/lottery.jsp?vt=3";

    @Test
    public void tapShakesThenOpensTheResultPageWhichShowsOnceLoaded() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShakelotteryActivity.class).putExtra("URL", PRIZE);
        ShakelotteryActivity shake = Robolectric.buildActivity(ShakelotteryActivity.class, start).setup().get();
        shake.abstractImage.performClick();
        assertFalse(shake.abstractImage.isClickable());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(shake).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent result = Shadows.shadowOf(shake).getNextStartedActivity();
        assertEquals(ResultDialog.class.getName(), result.getComponent().getClassName());
        assertTrue(shake.abstractImage.isClickable());

        ResultDialog page = Robolectric.buildActivity(ResultDialog.class, result).setup().get();
        ShadowWebView web = Shadows.shadowOf(page.webView);
        assertEquals(PRIZE, web.getLastLoadedUrl());
        assertFalse(page.dialog.isShowing());
        WebViewClient client = web.getWebViewClient();
        client.onPageFinished(page.webView, PRIZE);
        assertTrue(page.dialog.isShowing());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
    }

    @Test
    public void failedResultPageIsLoadedAgainWhenItComesBack() {
        Intent result = new Intent(RuntimeEnvironment.getApplication(), ResultDialog.class).putExtra("URL", PRIZE);
        ActivityController<ResultDialog> controller = Robolectric.buildActivity(ResultDialog.class, result).setup();
        ResultDialog page = controller.get();
        ShadowWebView web = Shadows.shadowOf(page.webView);
        web.getWebViewClient().onReceivedError(page.webView, -2, "offline", PRIZE);
        assertTrue(page.reloadOnResume);
        page.webView.loadUrl("about:blank#");
        controller.pause().resume();
        assertEquals(PRIZE, web.getLastLoadedUrl());
        assertFalse(page.reloadOnResume);
    }
}
