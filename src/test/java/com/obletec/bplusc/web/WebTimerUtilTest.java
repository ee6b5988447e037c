/*
 * Checks that WebTimerUtil tells a page to stop or restart its timers by loading stopAll(0) or
 * stopAll(1), and that it loads these only when the paused state actually changes.
 */
package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebTimerUtilTest {

    @Test
    public void pauseAndResumeTellThePageOncePerChange() {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        WebTimerUtil.pauseWebTimer(RuntimeEnvironment.getApplication(), page);
        assertEquals("javascript:stopAll(0)", Shadows.shadowOf(page).getLastLoadedUrl());

        // A second pause while paused leaves the page alone.
        page.loadUrl("http://a/b");
        // A plain url loaded first lets the check show that this second pause loaded nothing.
        WebTimerUtil.pauseWebTimer(RuntimeEnvironment.getApplication(), page);
        assertEquals("http://a/b", Shadows.shadowOf(page).getLastLoadedUrl());

        WebTimerUtil.resumeWebTimer(RuntimeEnvironment.getApplication(), page);
        assertEquals("javascript:stopAll(1)", Shadows.shadowOf(page).getLastLoadedUrl());
        // As with pause, a second resume while running must leave this url as the last one loaded.
        page.loadUrl("http://a/c");
        WebTimerUtil.resumeWebTimer(RuntimeEnvironment.getApplication(), page);
        assertEquals("http://a/c", Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
