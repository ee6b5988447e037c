/*
 * Runs the hot-content page against a local HTTP server. The first load goes to an address that
 * answers 500 and must show the empty hint. A pull refresh then points at an address that answers
 * JSON and must hide the hint and lay out the section. DISCOVERY_URL is static and the test
 * rewrites it, so an @After step restores it and undoes the launcher's service bindings and
 * presenter activation before later tests run.
 */
package com.obletec.bplusc.reader.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.sun.net.httpserver.HttpServer;
import com.taltato.prein.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MoreWonderfulActivityTest {

    /**
     * Captures the address before any test changes it; restoreAddress writes this copy back.
     */
    private final String discovery = MoreWonderfulActivity.DISCOVERY_URL;

    @After
    public void restoreAddress() {
        MoreWonderfulActivity.DISCOVERY_URL = discovery;
        // The launcher binds the portal service and activates presenters.
        for (ServiceConnection connection : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            // Each connection the application bound is told it was disconnected, with a null
            // component name.
            connection.onServiceDisconnected(null);
        }
        AbsPresenter.setActive(false);
    }

    /**
     * Query string of the last request the found handler received. It is written on the server
     * thread and read only after await has seen the page change.
     */
    private String query;

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so that
     * results posted by the background load run. On timeout it returns quietly and leaves the
     * assertions to fail.
     */
    private static void await(MoreWonderfulActivity page, int visibility) throws InterruptedException {
        for (int i = 0; i < 100 && page.emptyView.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void failedAnswerShowsTheEmptyHintAndAPullRefreshShowsTheServersSections() throws Exception {
        // Port 0 makes the system pick a free port, which is read back through getAddress to build
        // the base address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/found", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] answer = ("{\"contentTitle\":\"Hot\",\"hot\":[{\"ctype\":3,\"contentInfo\":["
                    + "{\"title\":\"A\",\"pageview\":\"900\",\"jumpType\":\"1\",\"jumpParams\":[]},"
                    + "{\"title\":\"B\",\"pageview\":\"12\",\"jumpType\":\"1\",\"jumpParams\":[]}]}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends the 500 with no body at all.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Robolectric.buildActivity(LocalMainActivity.class).setup();
            MoreWonderfulActivity.DISCOVERY_URL = base + "/broken?vt=9";
            MoreWonderfulActivity page = Robolectric.buildActivity(MoreWonderfulActivity.class).setup().get();
            await(page, View.VISIBLE);
            assertEquals(page.getString(R.string.discovery_hot_content),
                    ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
            assertEquals(View.VISIBLE, page.emptyView.getVisibility());
            assertEquals(View.GONE, page.hotContentLayout.getVisibility());

            MoreWonderfulActivity.DISCOVERY_URL = base + "/found?vt=9";
            page.pullRefreshStart();
            await(page, View.GONE);
            // The page must keep the configured query at the front and add ftl_src=2 and further
            // parameters after it.
            assertTrue(query.startsWith("vt=9&ftl_src=2&"));
            assertEquals(View.VISIBLE, page.hotContentLayout.getVisibility());
            // One ctype 3 section gives one child view; the second item's pageview of 12 is
            // expected in the right-hand page-view text, followed by its suffix string.
            assertEquals(1, page.hotContentLayout.getChildCount());
            TextView views = (TextView) page.hotContentLayout.getChildAt(0)
                    .findViewById(R.id.discovery_block_two_column_big_title_right_pageview_text);
            assertEquals("12" + page.getString(R.string.discovery_hot_content_page_view_text), views.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
