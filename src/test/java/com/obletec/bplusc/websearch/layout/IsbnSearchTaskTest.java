package com.obletec.bplusc.websearch.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.web.CommonWebPage;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IsbnSearchTaskTest {

    private final String isbn = IsbnSearchTask.ISBN_URL;

    @After
    public void restoreAddress() {
        IsbnSearchTask.ISBN_URL = isbn;
    }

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
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/isbn", exchange -> {
            boolean known = exchange.getRequestURI().getQuery().endsWith("isbn=9787536692930");
            byte[] answer = (known ? "{\"bookId\":\"42\",\"resultType\":\"1\"}" : "{}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        try {
            IsbnSearchTask.ISBN_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/isbn?vt=3&isbn=";
            assertEquals("http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=42",
                    scanResultPage("9787536692930").getLastLoadedUrl());
            ShadowWebView.LoadDataWithBaseURL noResult = scanResultPage("0000000000").getLastLoadDataWithBaseURL();
            assertEquals("file:///android_asset/error.html", noResult.baseUrl);
            assertTrue(noResult.data.contains("setClientValue")); // noISBNResult.html, where the isbn is shown
        } finally {
            server.stop(0);
        }
    }
}
