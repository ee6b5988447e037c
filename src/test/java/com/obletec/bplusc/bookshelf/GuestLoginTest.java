package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.settings.SystemSettingPage;
import com.obletec.bplusc.util.TrackLogger;
import com.sun.net.httpserver.HttpServer;
import com.taltato.prein.R;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guest (visitor) sign-in through LocalLoginUtil, against a portal on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestTappingASettingThatNeedsTheUserOpensTheLoginPage() throws Exception {
        List<String> actions = new CopyOnWriteArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portalapi", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            actions.add(action);
            byte[] body = ("getTouristInfo".equals(action) ? "<Response><AccountInfoList><AccountInfo><accountName>guest7"
                    + "</accountName><accountType>1</accountType></AccountInfo></AccountInfoList><aesPassword>pw7</aesPassword>"
                    + "</Response>" : "<Response/>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String portal = HttpUtils.portalApiUrl;
        HttpUtils.portalApiUrl = "127.0.0.1:" + server.getAddress().getPort() + "/portalapi";
        Application app = RuntimeEnvironment.getApplication();
        new TrackLogger(app); // as the launcher starts it
        Intent bind = new Intent("com.taltato.prein.httpservice.aidl.NativeService");
        MainService service = Robolectric.buildService(MainService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(bind));
        try {
            Robolectric.buildActivity(LocalMainActivity.class).setup(); // the app as it starts
            SystemSettingPage page = Robolectric.buildActivity(SystemSettingPage.class,
                    new Intent(app, SystemSettingPage.class)).setup().get();
            int quality = AppPreferences.getListenbookDownloadQuality();
            page.findViewById(R.id.listen_book_download_quility_tip).performClick();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
            assertEquals(Arrays.asList("getTouristInfo", "authenticate4"), actions.subList(0, 2));
            assertTrue(LoginModel.isAuthenticated());
            assertFalse(LoginModel.hasUserPermission());
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(quality, AppPreferences.getListenbookDownloadQuality());
            assertFalse(actions.contains("modifyUserInfo"));
        } finally {
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                connection.onServiceDisconnected(null);
            }
            AbsPresenter.setActive(false);
            LocalLoginUtil.getInstance().reset();
            HttpUtils.portalApiUrl = portal;
            server.stop(0);
        }
    }
}
