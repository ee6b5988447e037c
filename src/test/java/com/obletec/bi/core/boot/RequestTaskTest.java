/*
 * Runs RequestTask through RequestManager against a local HttpServer, where one path answers 200
 * and another 404. It checks the Message that each task posts to a Handler on the main looper:
 * what carries the task id, arg1 the outcome and obj the response bytes. The requests finish on
 * other threads, so the test sleeps and idles the paused main looper until both messages arrive or
 * about five seconds have passed.
 */
package com.obletec.bi.core.boot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest
{
    /**
     * Stores copies, because the looper recycles the original Message once handleMessage returns.
     */
    private Message received;

    private Message failed;

    @Test
    public void answerReachesTheHandlerUnderTheTaskId() throws Exception
    {
        // Port 0 lets the system pick a free port, which is later read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads", exchange -> {
            byte[] answer = "{\"Adsrc\":\"3\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.createContext("/missing", exchange -> {
            // Declares a two-byte body for the 404 answer, writes it, then closes the exchange.
            exchange.sendResponseHeaders(404, 2);
            exchange.getResponseBody().write("no".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        try
        {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Task 7079 is the one expected to succeed; a message with any other id is
                    // kept as the failed one.
                    if (msg.what == 7079) received = Message.obtain(msg); else failed = Message.obtain(msg);
                }
            };
            RequestManager.init(RuntimeEnvironment.getApplication());
            RequestManager.getInstance().addRequest(new RequestTask(7079,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/ads", handler));
            RequestManager.getInstance().addRequest(new RequestTask(7080,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/missing", handler));
            // At most 100 rounds of 50 ms each; every round runs whatever the tasks have posted to
            // the main looper so far.
            for (int i = 0; i < 100 && (received == null || failed == null); i++)
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        finally
        {
            server.stop(0);
        }
        assertEquals(7079, received.what);
        // the handlers (web search, WeChat share) read arg1 0 as success
        assertEquals(0, received.arg1);
        assertEquals("{\"Adsrc\":\"3\"}", new String((byte[]) received.obj, "UTF-8"));
        // For an HTTP error, arg1 holds the status code and no body is handed over.
        assertEquals(404, failed.arg1);
        assertEquals(null, failed.obj);
    }
}
