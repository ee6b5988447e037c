/*
 * Starts a local HTTP server on a free port that answers the other reader's shelf path with a
 * recently read book and three bookmarks, one of them repeated. It points BookShelfTask's static
 * host at that server and opens the shelf screen with the reader's name, distance and phone number
 * as extras. It then idles the main looper until the shelf list gets an adapter and checks the
 * phone number sent in the query, the row count and the recent-read label. The static host is
 * restored and the server stopped in finally.
 */
package com.obletec.bplusc.reader.stealbook.ui;

// Job: visiting another reader's shelf asks the shelf server (here on 127.0.0.1) for that reader's books by phone
// number and shows them three to a row, with what the reader read last.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.stealbook.task.BookShelfTask;
import com.sun.net.httpserver.HttpServer;
import com.taltato.prein.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OthersBookShelfActivityTest {

    @Test
    public void showsTheOtherReadersShelf() throws Exception {
        // Single-slot array so the handler lambda, which runs on the server thread, can hand the
        // received query back to the test.
        final String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hbc/p/tarenshujiaye.jsp", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            // The bookmark list sends b1 twice and b2 once, so the screen gets two distinct books
            // in three entries.
            byte[] body = ("{\"bookShelfVisible\":\"1\",\"spaceVisible\":\"1\",\"attentionRelation\":\"0\","
                    + "\"attentionUrl\":\"\",\"enterSpaceURL\":\"\",\"recentlyReadBook\":{\"recentlyReadBookID\":\"b1\","
                    + "\"recentlyReadBookName\":\"Sea Tales\",\"recentlyReadBookURL\":\"\"},\"bookMarkList\":["
                    + "{\"contentID\":\"b1\",\"contentName\":\"Sea Tales\",\"bigLogo\":\"\"},"
                    + "{\"contentID\":\"b2\",\"contentName\":\"Hill Songs\",\"bigLogo\":\"\"},"
                    + "{\"contentID\":\"b1\",\"contentName\":\"Sea Tales\",\"bigLogo\":\"\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Saved because host is static and shared, and it is put back in finally whatever the
        // outcome.
        String host = BookShelfTask.host;
        try {
            BookShelfTask.host = "http://127.0.0.1:" + server.getAddress().getPort();
            // The extras are read by the activity when it is created, so they must be set before
            // buildActivity.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersBookShelfActivity.class);
            intent.putExtra("othersName", "Neighbour");
            intent.putExtra("distance", "200m");
            intent.putExtra("msisdn", "13800000000");
            OthersBookShelfActivity screen = Robolectric.buildActivity(OthersBookShelfActivity.class, intent)
                    .setup().get();
            ListView shelf = (ListView) screen.findViewById(R.id.stealbook_other_book_shelf_listview);
            // Waits up to 200 × 50 ms = 10 s for the answer to arrive, idling the main looper on
            // each pass so that the result posted to it is applied; a null adapter after that
            // makes the count assertion throw.
            for (int i = 0; i < 200 && shelf.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(query[0].contains("msisdn=13800000000"));
            assertEquals(1, shelf.getAdapter().getCount()); // two books (one sent twice): one row
            // The label is the recently-read string resource with the book name appended directly,
            // with no separator.
            assertEquals(screen.getString(R.string.stealbook_recently_read) + "Sea Tales",
                    ((TextView) screen.findViewById(R.id.stealbook_others_bookshelf_recent_read)).getText().toString());
        } finally {
            BookShelfTask.host = host;
            server.stop(0);
        }
    }
}
