/*
 * Covers the search screen: portal hot words, suggestions for typed text, a failed suggestion
 * request, and the ways it leads on. The action icon opens the scanner when the box is empty and a
 * result page otherwise. A result page's voice button opens another result page for the heard
 * word. A LocalPortal serves the answers, and a second local HttpServer returns an error for the
 * failure case. Because WebSearchActivity.SUGGESTION_URL is a static field that the first test
 * changes, it is saved per instance and put back after each test.
 */
package com.obletec.bplusc.websearch;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.sun.net.httpserver.HttpServer;
import com.taltato.prein.R;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebSearchActivityTest {

    /** A reader that an earlier test signed in is signed out: on the store a reader's sign-in state is fetched. */
    @Before
    public void signOut() {
        LoginModel.getInstance().reset();
    }

    /**
     * JUnit builds a new instance for each test, so this holds the address as it was before that
     * test ran.
     */
    private final String suggestion = WebSearchActivity.SUGGESTION_URL;

    @After
    public void restoreAddress() {
        WebSearchActivity.SUGGESTION_URL = suggestion;
    }

    /**
     * Polls up to 100 rounds of 50 ms until a toast has been shown (toast true) or the page has
     * suggestions (toast false). It returns quietly when the rounds run out, and the assertions
     * that follow report the failure.
     */
    private static void await(WebSearchActivity page, boolean toast) throws InterruptedException {
        for (int i = 0; i < 100 && (toast ? ShadowToast.shownToastCount() == 0 : page.tipCount == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchShowsThePortalsHotWordsAndSuggestsForTypedTextWhatATapSearchesOrToastsAFailure() throws Exception {
        // Port 0 lets the system pick a free port. The only context, /broken, answers 500 with no
        // body, since a length of -1 means none.
        LocalPortal portal = new LocalPortal();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/broken", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            RequestManager.init(RuntimeEnvironment.getApplication());
            WebSearchActivity page = Robolectric.buildActivity(WebSearchActivity.class,
                    new Intent().putExtra("channel", "2")).setup().get();
            // Once the network is there (the system tells it), the hot words are asked for.
            page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The first child of the hot words group is the first hot word; the loop waits until
            // it is shown.
            TextView hot = (TextView) ((ViewGroup) page.findViewById(R.id.web_search_hot_words)).getChildAt(0);
            for (int i = 0; i < 100 && !hot.isShown(); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Night Train", hot.getText().toString());

            // Typing starts a suggestion request; the portal's answer for this text holds one row.
            page.searchEdit.setText("tales");
            await(page, false);
            assertEquals(1, page.tipListView.getAdapter().getCount());
            TextView row = (TextView) page.tipListView.getAdapter().getView(0, null, page.tipListView)
                    .findViewById(R.id.smart_tips_text);
            assertEquals("Lighthouse Tales", row.getText().toString());
            // A tapped suggestion is searched.
            page.tipListView.performItemClick(null, 0, 0);
            Intent results = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(WebSearchResultPage.class.getName(), results.getComponent().getClassName());
            assertEquals("Lighthouse Tales", results.getStringExtra("Keyword"));

            // A failed answer leaves the list and says that nothing was found.
            WebSearchActivity.SUGGESTION_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/broken?q=";
            // With the address pointing at /broken, the request gets a 500, and the page shows the
            // no_tips toast instead of suggestions.
            page.searchEdit.setText("dunes");
            await(page, true);
            assertEquals(page.getString(R.string.no_tips), ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) closes the server at once without waiting for open exchanges.
            server.stop(0);
            portal.close();
        }
    }

    @Test
    public void storeSearchButtonOpensSearchWhoseTypedOrSpokenKeywordOpensItsResultPageAndAnEmptyOneTheScanner() {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        Shadows.shadowOf(main).getNextStartedActivity(); // the welcome page
        main.findViewById(R.id.titlebar_button_bookstore).performClick();
        ShadowLooper.idleMainLooper();
        main.getBookStoreView().getContentView().findViewById(R.id.btn_search).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), open.getComponent().getClassName());

        WebSearchActivity search = Robolectric.buildActivity(WebSearchActivity.class, open).setup().get();
        // With the search box empty, the action icon starts the scanner; once text is typed, the
        // same icon starts the result page.
        search.findViewById(R.id.web_search_action_icon).performClick();
        assertEquals(MipcaActivityCapture.class.getName(),
                Shadows.shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        search.searchEdit.setText("dune");
        search.findViewById(R.id.web_search_action_icon).performClick();
        Intent results = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(WebSearchResultPage.class.getName(), results.getComponent().getClassName());

        WebSearchResultPage page = Robolectric.buildActivity(WebSearchResultPage.class, results).setup().get();
        // searchUrl builds the address from the keyword and the values 1 and 6. The result page
        // loads exactly that and shows the keyword in its own box.
        assertEquals(WebSearchActivity.searchUrl("dune", "1", "6"),
                Shadows.shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("dune", ((TextView) page.findViewById(R.id.etSearch)).getText().toString());

        // A spoken keyword opens its own result page (a speech recogniser is installed).
        ComponentName recognizer = new ComponentName("org.example.speech", "org.example.speech.Recognizer");
        // Registering a service with a filter for RecognitionService.SERVICE_INTERFACE makes a
        // recogniser available when the voice button is tapped.
        ShadowPackageManager packages = Shadows.shadowOf(page.getPackageManager());
        packages.addServiceIfNotPresent(recognizer);
        packages.addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        page.findViewById(R.id.btn_voice).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("sand")));
        // Results are handed to the latest shadow recogniser as the system would deliver them. The
        // heard word sand opens a result page with its address in the URL extra.
        Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        Intent spoken = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WebSearchResultPage.class.getName(), spoken.getComponent().getClassName());
        assertEquals(WebSearchActivity.searchUrl("sand", "1", "6"), spoken.getStringExtra("URL"));
    }
}
