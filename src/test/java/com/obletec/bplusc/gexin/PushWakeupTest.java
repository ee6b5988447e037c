package com.obletec.bplusc.gexin;

// Job: a push message arriving while the app runs opens the page it names.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.web.SimpleWebPage;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushWakeupTest
{
    private static final String PAGE = "http://wap.reader.example/rbc/p/news.jsp?vt=3";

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
        for (Class<?> type : new Class<?>[] {PushManager.class, PushRouter.class})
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
        Shadows.shadowOf(app).clearNextStartedActivities();

        // What the push client broadcasts for a pass-through message.
        Intent push = new Intent("com.igexin.sdk.action.prein").putExtra("action", 10001).putExtra("payload",
                ("{\"Title\":\"News\",\"Msg\":\"Today\",\"extra\":{\"bType\":\"1\",\"contentType\":\"" + PAGE + "\"}}")
                        .getBytes("UTF-8"));
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        Intent wakeup = null;
        for (int i = 0; i < 100 && wakeup == null; i++)
        {
            Thread.sleep(20);
            wakeup = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(wakeup);
        assertEquals(GexinWakeup.class.getName(), wakeup.getComponent().getClassName());

        GexinWakeup hop = Robolectric.buildActivity(GexinWakeup.class, wakeup).create().get();
        Intent open = Shadows.shadowOf(hop).getNextStartedActivity();
        assertEquals(SimpleWebPage.class.getName(), open.getComponent().getClassName());
        SimpleWebPage page = Robolectric.buildActivity(SimpleWebPage.class, open).setup().get();
        assertEquals(PAGE, Shadows.shadowOf(webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
