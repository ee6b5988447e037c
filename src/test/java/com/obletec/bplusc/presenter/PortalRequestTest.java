package com.obletec.bplusc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.TrackLogger;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A presenter's request as the app sends it, through MainService to a portal on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PortalRequestTest
{
    private HttpServer server;
    private String portal;
    private String action;
    private Message answer;
    private int status = 200;
    private String resultCode;

    @Before
    public void bindToLocalPortal() throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portalapi", exchange -> {
            action = exchange.getRequestHeaders().getFirst("Action");
            byte[] body = "<Response><UserInfo><nickName>Reader</nickName></UserInfo></Response>".getBytes("UTF-8");
            if (resultCode != null) {
                exchange.getResponseHeaders().add("result-code", resultCode);
            }
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        portal = HttpUtils.portalApiUrl;
        HttpUtils.portalApiUrl = "127.0.0.1:" + server.getAddress().getPort() + "/portalapi";

        Application app = RuntimeEnvironment.getApplication();
        new TrackLogger(app); // as the launcher starts it
        Intent bind = new Intent("com.taltato.prein.httpservice.aidl.NativeService");
        MainService service = Robolectric.buildService(MainService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainService.class), service.onBind(bind));
        AbsPresenter.initService(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unbind()
    {
        AbsPresenter.nativeService = null;
        AbsPresenter.setActive(false);
        HttpUtils.portalApiUrl = portal;
        server.stop(0);
    }

    private Message request() throws InterruptedException
    {
        answer = null;
        AbsPresenter.setActive(true);
        Bundle params = new Bundle();
        params.putSerializable("hesders", new HashMap<String, String>());
        new UserInfoPresenter(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { answer = Message.obtain(msg); }
        }).send(params);
        for (int i = 0; i < 500 && answer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer reached the handler", answer);
        return answer;
    }

    @Test
    public void userInfoAnswerReachesTheHandler() throws Exception
    {
        Message msg = request();
        assertEquals("getUserInfo", action);
        assertEquals(17, msg.what);
        assertEquals(0, msg.arg1);
        XmlElement user = (XmlElement) ((XmlDocument) msg.obj).getElementList("Response.UserInfo").get(0);
        assertEquals("Reader", ((XmlElement) user.getChildList("nickName").get(0)).getText());
    }

    @Test
    public void portalResultCodeElseHttpStatusIsHandedOn() throws Exception
    {
        resultCode = "7071";
        assertEquals(7071, request().arg1);
        resultCode = null;
        status = 500;
        assertEquals(500, request().arg1);
    }

    @Test
    public void unreachablePortalGivesMinusOne() throws Exception
    {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        HttpUtils.portalApiUrl = "127.0.0.1:" + closed.getLocalPort() + "/portalapi";
        Message msg = request();
        assertEquals(-1, msg.arg1);
        assertNull(msg.obj);
    }
}
