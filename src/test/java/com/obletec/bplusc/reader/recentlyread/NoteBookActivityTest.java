package com.obletec.bplusc.reader.recentlyread;

// Job: the notebook asks the portal (here on 127.0.0.1) for the reader's notes and lists them by book.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
public class NoteBookActivityTest {

    private static final String BOOK = "\u300ANight Train\u300B"; // the book's group, its title in marks
    private HttpServer server;
    private final String portal = HttpUtils.portalApiUrl;
    private String action;

    @After
    public void unbind() {
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(null);
        }
        AbsPresenter.setActive(false);
        HttpUtils.portalApiUrl = portal;
        server.stop(0);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsTheNotesThePortalSends() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portalapi", exchange -> {
            action = exchange.getRequestHeaders().getFirst("Action");
            byte[] body = ("<Response><GetUserNotesRsp><totalCount>1</totalCount><ContentNoteInfoList><ContentNoteInfo>"
                    + "<contentId>b1</contentId><contentName>Night Train</contentName><NoteInfoList><NoteInfo>"
                    + "<noteId>n1</noteId><noteContent>Well said</noteContent><quote>A line</quote>"
                    + "<chapterId>c1</chapterId><createTime>2026-12-01 10:00:00</createTime></NoteInfo></NoteInfoList>"
                    + "</ContentNoteInfo></ContentNoteInfoList></GetUserNotesRsp></Response>").getBytes("UTF-8");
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

        NoteBookActivity screen = Robolectric.buildActivity(NoteBookActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 200 && !shows(root, BOOK); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("getUserNotes", action);
        assertTrue(shows(root, BOOK));
    }
}
