/*
 * Shows a LoadingDialog over a bare activity and advances the main looper's clock to find its
 * timeout. The dialog is still showing after 50 seconds and gone by 55, with the timeout callback
 * run once and the network-error toast shown.
 */
package com.obletec.bplusc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taltato.prein.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest
{
    private int timeouts;

    @Test
    public void aLoadingDialogGivesUpAfterAboutFiftyFourSeconds()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        loading.setTimeoutListener(new OnTimeoutCallback()
        {
            public void onTimeout()
            {
                timeouts++;
            }
        });
        loading.show();
        // Idling for a duration advances the looper's virtual clock, so the delayed timeout runs
        // without any real waiting.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(loading.isShowing());

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(loading.isShowing());
        assertEquals(1, timeouts);
        assertEquals(activity.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast());
    }
}
