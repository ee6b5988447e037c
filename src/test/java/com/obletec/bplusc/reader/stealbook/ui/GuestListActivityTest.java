/*
 * Starts a local HTTP server on a free port that answers the visit-record path with two guests,
 * one of them with an empty nickName. It points GuestInfoTask's static host at that server, builds
 * the activity, then idles the main looper until the list gets an adapter. It then checks the
 * title, the page number sent in the query and how many rows are listed. The host is a static
 * field that other code reads, so it is saved first and restored in finally together with stopping
 * the server.
 */
package com.obletec.bplusc.reader.stealbook.ui;

// Job: the visitors list asks the shelf server (here on 127.0.0.1) for the readers who visited, page by page,
// and lists those with a name.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.stealbook.task.GuestInfoTask;
import com.sun.net.httpserver.HttpServer;
import com.taltato.prein.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestListActivityTest {

    /**
     * Builds one guest's JSON object in which every field is fixed except nickName, so the two
     * entries sent differ only in their name.
     */
    private static String guest(String nickName) {
        return "{\"msisdn\":\"\",\"accountName\":\"\",\"nickName\":\"" + nickName + "\",\"sex\":\"1\",\"userHeadImgUrl\":\"\","
                + "\"distance\":\"100\",\"isSteal\":\"0\",\"contentID\":\"1\",\"contentName\":\"Sea Tales\",\"time\":\"11-11 14:00\"}";
    }

    /**
     * Depth-first search of the view tree that returns the first ListView met, or null if there is
     * none; the instanceof check in the loop condition stops a leaf view from being cast to
     * ViewGroup.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheVisitorsTheServerSends() throws Exception {
        // A one-element array lets the handler lambda, which runs on the server's thread, pass the
        // query string back; a lambda can only capture effectively final locals.
        final String[] query = new String[1];
        // Port 0 makes the system pick a free port, which is read back through
        // getAddress().getPort() when the host is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hbc/p/fangkejilu.jsp", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"totalGuests\":\"2\",\"start\":\"1\",\"count\":\"2\",\"guestList\":["
                    + guest("Neighbour") + "," + guest("") + "]}").getBytes("UTF-8");
            // The declared length is the body's exact byte count, and closing the stream ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String host = GuestInfoTask.host;
        try {
            GuestInfoTask.host = "http://127.0.0.1:" + server.getAddress().getPort();
            GuestListActivity screen = Robolectric.buildActivity(GuestListActivity.class).setup().get();
            assertEquals(screen.getString(R.string.steal_book_title),
                    ((TextView) screen.findViewById(R.id.titlebar_text)).getText().toString());
            ListView list = listIn(screen.getWindow().getDecorView());
            // The request runs off the main thread, and its result reaches the list through the
            // main looper; this waits up to 200 × 50 ms = 10 s. If the adapter is still null after
            // that, the getCount() call below throws.
            for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The query itself is the failure message, so a wrong page shows what was actually
            // sent.
            assertTrue(query[0], query[0].contains("page=1"));
            assertEquals(1, list.getAdapter().getCount()); // the nameless visitor is left out
        } finally {
            GuestInfoTask.host = host;
            server.stop(0);
        }
    }
}
