/*
 * Checks that BSView, opened with the extras a share screen sends, asks a local portal for the
 * binding link and loads the link it gets back into its web view. The portal handler records the
 * request's Action header and query, then answers with XML whose tokenUrl holds the link. The test
 * polls until the activity has a web view, then compares both the recorded request and the loaded
 * url.
 */
package com.obletec.bplusc.web;

// Job: the share screens open BSView to bind a weibo account; it asks the portal (here on 127.0.0.1)
// for the binding link and shows that page.

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.presenter.LocalPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BSViewTest {

    /**
     * The link is escaped with &amp; before it goes into the XML reply, so the page must unescape
     * it for the loaded url to equal this text.
     */
    private static final String LINK = "http://wap.reader.example/hbc/p/bindWeibo.jsp?vt=3";
    private LocalPortal portal;
    /**
     * Set on the portal's thread when the request arrives and read by the test once its wait ends;
     * it stays null if no request came.
     */
    private String request;

    @After
    public void unbind() {
        portal.close();
    }

    @Test
    public void shareBindingAsksThePortalForTheLinkAndLoadsIt() throws Exception {
        portal = new LocalPortal(exchange -> {
            request = exchange.getRequestHeaders().getFirst("Action") + " " + exchange.getRequestURI().getQuery();
            LocalPortal.answer(exchange, "<Response><BindWeiboResponse><tokenUrl>" + LINK.replace("&", "&amp;")
                    + "</tokenUrl></BindWeiboResponse></Response>");
        });
        Application app = RuntimeEnvironment.getApplication();

        // The extras ContinueShareClickListener puts.
        Intent intent = new Intent(app, BSView.class)
                .putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG")
                .putExtra("WEIBO_LIST_TAG", "2")
                .putExtra("CONTENT_TAG", "A fine book")
                .putExtra("CONTENT_ID_TAG", "book1")
                .putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG");
        BSView page = Robolectric.buildActivity(BSView.class, intent).setup().get();
        // The answer arrives off the main thread, so the loop sleeps 50 ms and drains the main
        // looper, for at most 200 rounds (about ten seconds), until BSView has created mWebView.
        for (int i = 0; i < 200 && page.mWebView == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Header and query joined by one space; the type value 2 is the same one the intent
        // carried under WEIBO_LIST_TAG.
        assertEquals("bindWeibo type=2", request);
        assertEquals(LINK, shadowOf(page.mWebView).getLastLoadedUrl());
    }
}
