package com.obletec.bplusc.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.parser.DescriptionParser;
import com.obletec.bplusc.reader.stealbook.task.BookShelfTask;
import com.obletec.bplusc.reader.stealbook.task.GuestInfoTask;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.TrackLogger;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * For tests: a portal on 127.0.0.1 the app's MainService is bound to as the launcher binds it; close() restores.
 * new LocalPortal() serves the stand-in of stubs/portal with its data; new LocalPortal(handler) a test's own answers.
 */
public class LocalPortal
{
    public final HttpServer server;
    /** The Action of each request, in order. */
    public final List<String> actions;
    /** The stand-in, when this portal is it. */
    public final PortalServer standIn;
    /**
     * The addresses in use before this portal opened; close() puts them back.
     */
    private final String portal = HttpUtils.portalApiUrl;
    private final String shelves = BookShelfTask.host;
    private final String visitors = GuestInfoTask.host;

    /** The stand-in portal, also serving the visiting-shelves and the radio programme addresses. */
    public LocalPortal() throws IOException
    {
        this(new File("stubs/portal/data"));
    }

    /** The stand-in serving the given copy of its data folder. */
    public LocalPortal(File data) throws IOException
    {
        standIn = PortalServer.start(data);
        server = standIn.server;
        actions = standIn.actions;
        BookShelfTask.host = "http://" + standIn.address();
        GuestInfoTask.host = "http://" + standIn.address();
        // The JVM's HTTP traffic goes through this server as a proxy, so requests to other hosts
        // reach it too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        // The Apache clients of the on-demand radio list and the monthly list take no HTTP proxy but the
        // SOCKS one; their hosts resolve to 127.0.0.1 by the hosts file that the build gives the JVM.
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(standIn.relay()));
        bind();
    }

    public LocalPortal(HttpHandler handler) throws IOException
    {
        standIn = null;
        actions = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port; port() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portalapi", exchange -> {
            actions.add(String.valueOf(exchange.getRequestHeaders().getFirst("Action")));
            handler.handle(exchange);
        });
        server.start();
        bind();
    }

    /**
     * Order matters: the old queue is drained before portalApiUrl changes, and the binder is
     * registered before initService binds. The main looper is idled so the connection is made
     * before presenters go active.
     */
    private void bind()
    {
        // What an earlier test left in the queue (retried against an address no longer served) goes first.
        drainHttpQueue();
        // Host, port and path with no scheme, the same form the tests use.
        HttpUtils.portalApiUrl = "127.0.0.1:" + port() + "/portalapi";
        Application app = RuntimeEnvironment.getApplication();
        // The app's static context and preferences are set once a process: point them at this test's app.
        ContextUtil.init(app);
        AppPreferences.init(app);
        LoginPrefs.initialize(app);
        new TrackLogger(app); // as the launcher starts it
        Intent bind = new Intent("com.taltato.prein.httpservice.aidl.NativeService");
        MainService service = Robolectric.buildService(MainService.class, bind).create().get();
        // Robolectric hands this binder to any bindService for MainService, so presenters reach a
        // real service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(bind));
        AbsPresenter.initService(app);
        shadowOf(Looper.getMainLooper()).idle();
        AbsPresenter.setActive(true);
    }

    /** Waits until the app's HTTP queue has served what it already holds. */
    private static void drainHttpQueue()
    {
        // A runnable posted to the queue's looper runs only after everything queued before it.
        // Each queue thread is waited on for at most 30 s, and nothing is waited on when no such
        // thread exists.
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread instanceof HandlerThread && "HTTP_QUEUE".equals(thread.getName()))
            {
                CountDownLatch served = new CountDownLatch(1);
                new Handler(((HandlerThread) thread).getLooper()).post(served::countDown);
                try
                {
                    served.await(30, TimeUnit.SECONDS);
                }
                catch (InterruptedException e)
                {
                    // The interrupt flag is restored so the caller still sees it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    /** The last request's Action. */
    public String action()
    {
        // Null before any request has arrived.
        return actions.isEmpty() ? null : actions.get(actions.size() - 1);
    }

    /** Answers with status and body (none when null). */
    public static void answer(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        // A length of -1 sends no body; 0 would mean a chunked body of any length.
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null)
        {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public static void answer(HttpExchange exchange, String body) throws IOException
    {
        answer(exchange, 200, body.getBytes("UTF-8"));
    }

    public void close()
    {
        // Presenters stop first, and the queue drains before the addresses are restored, so
        // pending requests still reach this server.
        AbsPresenter.nativeService = null;
        AbsPresenter.setActive(false);
        // Requests already in the app's HTTP queue reach this portal before it goes: one sent to a
        // closed port is retried for seconds and holds up the queue for the tests that follow.
        drainHttpQueue();
        HttpUtils.portalApiUrl = portal;
        forgetRechargeAddress();
        BookShelfTask.host = shelves;
        GuestInfoTask.host = visitors;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");
        if (standIn != null)
        {
            standIn.stop();
        }
        server.stop(0);
    }

    /**
     * Forgets the recharge page's address, which the app keeps for the process once a getDescriptions answer of
     * this portal (the start's, or the order page's) named it: a later test's order page would not ask for it.
     */
    private static void forgetRechargeAddress()
    {
        try
        {
            Field address = DescriptionParser.class.getDeclaredField("rechargeableBcId");
            address.setAccessible(true);
            // The field is static, so no instance is given.
            address.set(null, null);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
