/*
 * Follows a start from the launcher through the welcome page. The launcher's first started
 * activity is the welcome page, which starts the remind page for a result and finishes once that
 * result comes back.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obletec.bplusc.httpservice.block.NewFunctionRemindPageActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest
{
    @Test
    public void onAFirstStartTheWelcomeHandsOnToTheRemindPageAndEndsWhenItReturns()
    {
        // Offline, so the shelf set-up that the welcome page starts asks no server for monthly packages.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<LocalMainActivity> launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
        LocalMainActivity main = launcher.get();
        // Builds the welcome page from the launcher's first started intent, so the welcome page
        // gets exactly what the launcher passed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, intent).setup().get();

        // Advances the main looper's clock by 3 s, so work the welcome page scheduled within that
        // time runs before the check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult next = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(NewFunctionRemindPageActivity.class.getName(), next.intent.getComponent().getClassName());

        // Returning RESULT_OK from the remind page is what ends the welcome page.
        shadowOf(welcome).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(welcome.isFinishing());
        launcher.pause().stop().destroy(); // its start done would keep later launchers from starting
    }
}
