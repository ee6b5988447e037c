/*
 * Starts the channel screen for channel tag "2" under Robolectric. It then checks that the address
 * the bottom navigation bar holds for the recommend tab is the last one the screen's web view
 * loaded, so the channel opens on that tab.
 */
package com.obletec.bplusc.reader.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChannelMainActivityTest {

    @Test
    public void channelOpensOnItsRecommendTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMainActivity.class)
                .putExtra("CHANNEL_TAG_KEY", "2");
        ChannelMainActivity channel = Robolectric.buildActivity(ChannelMainActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within the next second, so any page load posted during
        // setup happens before the loaded URL is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String url = channel.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND");
        assertNotNull(url);
        assertEquals(url, Shadows.shadowOf(channel.webPage.getWebView()).getLastLoadedUrl());
    }
}
