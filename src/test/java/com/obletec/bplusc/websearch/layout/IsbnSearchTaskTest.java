/*
 * Checks under Robolectric how the ISBN handed to CommonWebPage as its "result" extra decides what
 * the page's web view loads. An ISBN that the LocalPortal data knows opens that book's page, and
 * the title bar then takes the page title. An unknown ISBN loads the no-result page as data, with
 * error.html as its base. Loading is asynchronous, so the helper polls the main looper before
 * anything is asserted.
 */
package com.obletec.bplusc.websearch.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.web.CommonWebPage;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IsbnSearchTaskTest {

    private static CommonWebPage scanResultPage(String isbn) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class).putExtra("result", isbn);
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        ShadowWebView web = Shadows.shadowOf(page.getWebView());
        // Waits at most 100 rounds of 50 ms (about 5 seconds), running queued main-thread work
        // each round, and stops as soon as either a URL or data has been loaded. On timeout the
        // page is returned anyway, and the assertions then fail.
        for (int i = 0; i < 100 && web.getLastLoadedUrl() == null && web.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void scannedIsbnOpensTheBookThePortalNamesOrTheNoResultPage() throws Exception {
        LocalPortal portal = new LocalPortal(); // its data gives book 1001 this isbn
        // Closing the portal in finally keeps it from staying open when an assertion fails.
        try {
            CommonWebPage book = scanResultPage("9787536692930");
            ShadowWebView web = Shadows.shadowOf(book.getWebView());
            assertEquals("http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=1001", web.getLastLoadedUrl());
            // Once loaded, the title bar shows the title that the page gives (here the host's web view gives its url).
            web.getWebViewClient().onPageFinished(book.getWebView(), web.getLastLoadedUrl());
            assertEquals(book.getWebView().getTitle(), ((TextView) book.findViewById(R.id.titlebar_text)).getText().toString());
            ShadowWebView.LoadDataWithBaseURL noResult = Shadows.shadowOf(scanResultPage("0000000000").getWebView())
                    .getLastLoadDataWithBaseURL();
            assertEquals("file:///android_asset/error.html", noResult.baseUrl);
            assertTrue(noResult.data.contains("setClientValue")); // noISBNResult.html, where the isbn is shown
        } finally {
            portal.close();
        }
    }
}
