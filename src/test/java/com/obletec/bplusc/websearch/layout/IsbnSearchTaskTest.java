package com.obletec.bplusc.websearch.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.web.CommonWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IsbnSearchTaskTest {

    private static ShadowWebView scanResultPage(String isbn) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class).putExtra("result", isbn);
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        ShadowWebView web = Shadows.shadowOf(page.getWebView());
        for (int i = 0; i < 100 && web.getLastLoadedUrl() == null && web.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return web;
    }

    @Test
    public void scannedIsbnOpensTheBookThePortalNamesOrTheNoResultPage() throws Exception {
        LocalPortal portal = new LocalPortal(); // its data gives book 1001 this isbn
        try {
            assertEquals("http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=1001",
                    scanResultPage("9787536692930").getLastLoadedUrl());
            ShadowWebView.LoadDataWithBaseURL noResult = scanResultPage("0000000000").getLastLoadDataWithBaseURL();
            assertEquals("file:///android_asset/error.html", noResult.baseUrl);
            assertTrue(noResult.data.contains("setClientValue")); // noISBNResult.html, where the isbn is shown
        } finally {
            portal.close();
        }
    }
}
