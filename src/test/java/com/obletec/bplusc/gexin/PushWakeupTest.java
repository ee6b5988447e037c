/*
 * Follows push messages from arrival to the page they open. The first test broadcasts a
 * pass-through message and expects GexinWakeup to start, which then opens SimpleWebPage on the
 * pushed URL. The second starts the launcher with a LocalPortal after resetting the client and
 * login state. It keeps starting SdkMainService from the service intents the app issues until
 * PushServer knows the client id. It then pushes two news items, checks that
 * GexinMulNewsPaperActivity lists them, and checks that tapping one opens its own page. The push
 * singletons are cleared by reflection before each test.
 */
package com.obletec.bplusc.gexin;

// Job: a push message arriving while the app runs opens the page it names.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.igexin.sdk.SdkMainService;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.web.SimpleWebPage;
import com.taltato.prein.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import sdk.push.server.PushServer;
import sdk.storage.ClientConfig;

@RunWith(RobolectricTestRunner.class)
public class PushWakeupTest
{
    /**
     * The URL the pushed news names; the second test adds &e=1 to tell its two items apart.
     */
    private static final String PAGE = "http://wap.reader.example/rbc/p/news.jsp?vt=3";

    /**
     * Depth-first search for the first WebView in a view tree, returning null when there is none.
     */
    private static WebView webViewIn(View view)
    {
        if (view instanceof WebView)
        {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The push singletons keep the first context they were given: an earlier test's application is dropped. */
    @Before
    public void forgetEarlierApplications() throws Exception
    {
        // Each class holds its singleton in a static field named instance; if that field is
        // renamed, getDeclaredField throws before any test runs.
        for (Class<?> type : new Class<?>[] {PushManager.class, PushRouter.class, GexinManager.class})
        {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void pushedNewsOpensItsPage() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        Shadows.shadowOf(main).getNextStartedActivity(); // the welcome page
        // Clearing the application's queue as well means the first activity found after the
        // broadcast is the one the push started.
        Shadows.shadowOf(app).clearNextStartedActivities();

        // What the push client broadcasts for a pass-through message.
        Intent push = new Intent("com.igexin.sdk.action.prein").putExtra("action", 10001).putExtra("payload",
                ("{\"Title\":\"News\",\"Msg\":\"Today\",\"extra\":{\"bType\":\"1\",\"contentType\":\"" + PAGE + "\"}}")
                        .getBytes("UTF-8"));
        // The intent carries the push client's action, the number 10001 as its action extra and
        // the JSON payload as UTF-8 bytes.
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        Intent wakeup = null;
        // The wakeup is polled for up to 100 times, 20 ms apart, so a start that comes after a
        // short delay is still seen.
        for (int i = 0; i < 100 && wakeup == null; i++)
        {
            Thread.sleep(20);
            wakeup = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(wakeup);
        assertEquals(GexinWakeup.class.getName(), wakeup.getComponent().getClassName());

        // Only create is run, because GexinWakeup has already started the next screen by then, so
        // that intent is ready to read.
        GexinWakeup hop = Robolectric.buildActivity(GexinWakeup.class, wakeup).create().get();
        Intent open = Shadows.shadowOf(hop).getNextStartedActivity();
        assertEquals(SimpleWebPage.class.getName(), open.getComponent().getClassName());
        SimpleWebPage page = Robolectric.buildActivity(SimpleWebPage.class, open).setup().get();
        // The web view's last loaded URL must be exactly the contentType from the payload.
        assertEquals(PAGE, Shadows.shadowOf(webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Builds one news message in the form the parser reads, with bType 1 and the page as
     * contentType.
     */
    private static String item(String title, String page)
    {
        return "{\"Title\":\"" + title + "\",\"Msg\":\"Read on\",\"extra\":{\"bType\":\"1\",\"contentType\":\"" + page + "\"}}";
    }

    /** The app starts its push client after the start's sign-in; the push server's stand-in pushes two news items to it. */
    @Test
    public void aPushOfTwoNewsItemsListsThemAndTheTappedOneOpens() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // the push client's state as in a fresh process
        ClientConfig.resetFields();
        ClientConfig.getInstance().applyConfig(ClientConfig.defaultValues);
        ClientConfig.stoppedByApp = false;
        // Both login singletons are reset so that the launcher goes through sign-in again instead
        // of reusing an earlier test's state.
        LocalLoginUtil.getInstance().reset();
        LoginModel.getInstance().reset();
        // an earlier test's launcher, never destroyed, has set its shelf up already
        Field setUp = LocalMainActivity.class.getDeclaredField("started");
        setUp.setAccessible(true);
        // Clearing the static started flag lets this launcher run its start-up again.
        setUp.set(null, false);
        LocalPortal portal = new LocalPortal();
        ServiceController<SdkMainService> client = null;
        // Built outside the try so that the finally block can always pause, stop and destroy it.
        ActivityController<LocalMainActivity> launcher = Robolectric.buildActivity(LocalMainActivity.class);
        try
        {
            LocalMainActivity main = launcher.setup().get();
            Robolectric.buildActivity(WelcomePageActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
            // the push client is started as the system starts a service the app asks for
            for (int i = 0; i < 400 && PushServer.find(String.valueOf(ClientConfig.getClientId())) == null; i++)
            {
                // Drains every service intent the app has started and acts only on those naming
                // SdkMainService.
                for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; )
                {
                    if (started.getComponent() != null && SdkMainService.class.getName().equals(started.getComponent().getClassName()))
                    {
                        // The service is created once and reused, so each later intent reaches the
                        // same instance as a new start command.
                        client = client != null ? client : Robolectric.buildService(SdkMainService.class, started).create();
                        client.withIntent(started).startCommand(0, 1);
                    }
                }
                Thread.sleep(25);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // The portal's recorded actions must include getDescriptions; passing them as the
            // message shows what was called if the check fails.
            assertTrue(portal.actions.toString(), portal.actions.contains("getDescriptions"));
            // Cleared so that the wakeup found below comes from the push and not from the
            // start-up.
            Shadows.shadowOf(app).clearNextStartedActivities();
            // The payload has a total of 2 and holds both items, the second pointing at PAGE plus
            // &e=1; push must return true.
            assertTrue(PushServer.push(ClientConfig.getClientId(), "task9", "msg9", ("{\"total\":2,\"messages\":["
                    + item("Morning News", PAGE) + "," + item("Evening News", PAGE + "&e=1") + "]}").getBytes("UTF-8"), null));
            Intent wakeup = null;
            // Up to 200 rounds, 20 ms apart, idling the main looper so that the client's delivery
            // can post the wakeup.
            for (int i = 0; i < 200 && wakeup == null; i++)
            {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                wakeup = Shadows.shadowOf(app).getNextStartedActivity();
            }
            GexinWakeup hop = Robolectric.buildActivity(GexinWakeup.class, wakeup).create().get();
            Intent listed = Shadows.shadowOf(hop).getNextStartedActivity();
            // With two items, GexinWakeup opens the list screen rather than a page.
            assertEquals(GexinMulNewsPaperActivity.class.getName(), listed.getComponent().getClassName());
            GexinMulNewsPaperActivity screen = Robolectric.buildActivity(GexinMulNewsPaperActivity.class, listed).setup().get();
            ArrayList<View> rows = new ArrayList<View>();
            // findViewsWithText matches any view whose text contains the title, so a total of 2
            // means each title was found in exactly one view.
            screen.getWindow().getDecorView().findViewsWithText(rows, "Morning News", View.FIND_VIEWS_WITH_TEXT);
            screen.getWindow().getDecorView().findViewsWithText(rows, "Evening News", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(2, rows.size());
            assertEquals(screen.getString(R.string.gexin_title),
                    ((TextView) screen.findViewById(R.id.titlebar_text)).getText().toString());

            // the second item's row opens its page
            ((View) rows.get(1).getParent().getParent()).performClick();
            hop = Robolectric.buildActivity(GexinWakeup.class, Shadows.shadowOf(app).getNextStartedActivity()).create().get();
            SimpleWebPage page = Robolectric.buildActivity(SimpleWebPage.class, Shadows.shadowOf(hop).getNextStartedActivity()).setup().get();
            assertEquals(PAGE + "&e=1", Shadows.shadowOf(webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl());
        }
        finally
        {
            // The service is destroyed only if the loop ever created it.
            if (client != null)
            {
                client.destroy();
            }
            launcher.pause().stop().destroy(); // its start done would keep later launchers from starting
            LocalLoginUtil.getInstance().reset();
            LoginModel.getInstance().reset();
            portal.close();
        }
    }
}
