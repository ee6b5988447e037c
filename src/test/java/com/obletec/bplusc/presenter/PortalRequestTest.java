package com.obletec.bplusc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A presenter's request as the app sends it, through MainService to a portal on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PortalRequestTest
{
    private LocalPortal portal;
    private Message answer;
    /**
     * HTTP status the default portal handler answers with; it is 200 unless a test changes it.
     */
    private int status = 200;
    /**
     * When this is non-null it goes back as the result-code header, and arg1 is then expected to
     * carry it instead of the status.
     */
    private String resultCode;

    @Before
    public void bindToLocalPortal() throws Exception
    {
        portal = new LocalPortal(exchange -> {
            if (resultCode != null) {
                exchange.getResponseHeaders().add("result-code", resultCode);
            }
            LocalPortal.answer(exchange, status, "<Response><UserInfo><nickName>Reader</nickName></UserInfo></Response>".getBytes("UTF-8"));
        });
    }

    @After
    public void unbind()
    {
        portal.close();
    }

    /**
     * Sends one user-info request and waits up to 500 polls of 50 ms, about 25 seconds. Each poll
     * idles the main looper so the Handler can run. The answer is cleared first so a reply from an
     * earlier call cannot end the wait.
     */
    private Message request() throws InterruptedException
    {
        answer = null;
        AbsPresenter.setActive(true);
        Bundle params = new Bundle();
        // The request headers go in as an empty map under the key "hesders", the same key
        // UploadTerminalInfoTest fills for the request header map.
        params.putSerializable("hesders", new HashMap<String, String>());
        new UserInfoPresenter(new Handler(Looper.getMainLooper()) {
            // Message.obtain copies the message, because the Looper recycles the original once
            // handleMessage returns.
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
        // Swaps the scripted handler for the no-argument LocalPortal, whose own user-info answer
        // this test reads.
        portal.close();
        portal = new LocalPortal(); // the stand-in: a device not signed in is its visitor account, named as its nickname
        Message msg = request();
        assertEquals("getUserInfo", portal.action());
        // A successful answer is expected to arrive as what 17 with arg1 0 and the document in
        // obj.
        assertEquals(17, msg.what);
        assertEquals(0, msg.arg1);
        XmlElement user = (XmlElement) ((XmlDocument) msg.obj).getElementList("Response.UserInfo").get(0);
        String name = ((XmlElement) user.getChildList("userID").get(0)).getText();
        assertTrue(name, name.startsWith("guest"));
        assertEquals(name, ((XmlElement) user.getChildList("nickName").get(0)).getText());
    }

    @Test
    public void portalResultCodeElseHttpStatusIsHandedOn() throws Exception
    {
        // With resultCode 7071 set, the header value wins over the 200 status. After it is
        // cleared, arg1 falls back to the HTTP status, 500.
        resultCode = "7071";
        assertEquals(7071, request().arg1);
        resultCode = null;
        status = 500;
        assertEquals(500, request().arg1);
    }

    @Test
    public void unreachablePortalGivesMinusOne() throws Exception
    {
        // Binds port 0, so the system picks a free port, then closes the socket at once so
        // connections to that port are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        // portalApiUrl is a static field, so every later request in this test goes to the closed
        // port.
        HttpUtils.portalApiUrl = "127.0.0.1:" + closed.getLocalPort() + "/portalapi";
        Message msg = request();
        // A connection that fails arrives as arg1 -1 with no document in obj.
        assertEquals(-1, msg.arg1);
        assertNull(msg.obj);
    }
}
