package com.obletec.bplusc.web;

// Job: the share screens open BSView to bind a weibo account; it asks the portal (here on 127.0.0.1)
// for the binding link and shows that page.

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.util.TrackLogger;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BSViewTest {

    private static final String LINK = "http://wap.reader.example/hbc/p/bindWeibo.jsp?vt=3";
    private HttpServer server;
    private final String portal = HttpUtils.portalApiUrl;
    private String request;

    @After
    public void unbind() {
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(null);
        }
        AbsPresenter.setActive(false);
        HttpUtils.portalApiUrl = portal;
        server.stop(0);
    }

    @Test
    public void shareBindingAsksThePortalForTheLinkAndLoadsIt() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portalapi", exchange -> {
            request = exchange.getRequestHeaders().getFirst("Action") + " " + exchange.getRequestURI().getQuery();
            byte[] body = ("<Response><BindWeiboResponse><tokenUrl>" + LINK.replace("&", "&amp;")
                    + "</tokenUrl></BindWeiboResponse></Response>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        HttpUtils.portalApiUrl = "127.0.0.1:" + server.getAddress().getPort() + "/portalapi";
        Application app = RuntimeEnvironment.getApplication();
        new TrackLogger(app); // as the launcher starts it
        Intent bind = new Intent("com.taltato.prein.httpservice.aidl.NativeService");
        MainService service = Robolectric.buildService(MainService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainService.class), service.onBind(bind));
        AbsPresenter.initService(app);
        shadowOf(Looper.getMainLooper()).idle();
        AbsPresenter.setActive(true);

        // The extras ContinueShareClickListener puts.
        Intent intent = new Intent(app, BSView.class)
                .putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG")
                .putExtra("WEIBO_LIST_TAG", "2")
                .putExtra("CONTENT_TAG", "A fine book")
                .putExtra("CONTENT_ID_TAG", "book1")
                .putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG");
        BSView page = Robolectric.buildActivity(BSView.class, intent).setup().get();
        for (int i = 0; i < 200 && page.mWebView == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("bindWeibo type=2", request);
        assertEquals(LINK, shadowOf(page.mWebView).getLastLoadedUrl());
    }
}
