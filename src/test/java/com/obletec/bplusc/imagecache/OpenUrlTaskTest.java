/*
 * Runs OpenUrlTask against an HttpServer on a free local port and stores what its callback
 * receives in the fields body and error, which the tests then assert on. A 302 from /moved points
 * at /ad, which returns a small JSON body with 200. Any other path that falls under the /ad
 * context gets 404 with the same body. Each test gets a fresh server from startServer, and
 * stopServer shuts it down afterwards.
 */
package com.obletec.bplusc.imagecache;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenUrlTaskTest
{
    private HttpServer server;
    private String base;
    private String body;
    private int error;

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, so base can only be built after start, from the
        // address actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/moved", exchange -> {
            // base is read when a request arrives, not when the handler is made, so it already
            // holds the port set after start.
            exchange.getResponseHeaders().add("Location", base + "/ad");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/ad", exchange -> {
            byte[] answer = "{\"c\":0}".getBytes("UTF-8");
            // HttpServer routes by path prefix, so /ad/missing reaches this handler too; only the
            // exact path /ad gets 200, and the other test relies on the 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ad") ? 200 : 404, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    private void open(String url)
    {
        // run() is called on the test thread, so the callback has filled body or error before open
        // returns and the assertion runs.
        new OpenUrlTask(RuntimeEnvironment.getApplication(), url, new DownloadCallback() {
            public void onSuccess(String resultData) { body = resultData; }
            public void onError(int reason) { error = reason; }
        }).run();
    }

    @Test
    public void followsRedirectAndHandsOnTheBody()
    {
        open(base + "/moved");
        assertEquals("{\"c\":0}", body);
    }

    @Test
    public void reportsTheStatusOfAFailedRequest()
    {
        open(base + "/ad/missing");
        assertEquals(404, error);
    }
}
