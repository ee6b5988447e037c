/*
 * Builds a bottom navigation bar in a bare activity and sets it up for channel "2". It checks that
 * the recommend tab starts in focus, and that clicking the month tab twice navigates once and
 * leaves the focus there.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationViewTest
{
    /**
     * Collects every target passed to onNavigate, each followed by a space, so the count of
     * navigations shows in one string.
     */
    private final StringBuilder navigated = new StringBuilder();

    @Test
    public void aTabClickNavigatesOnlyWhenTheTabChanges()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomNavigationView bar = new BottomNavigationView(activity);
        bar.setListener(new OnTabChangeListener()
        {
            public void onNavigate(String target)
            {
                navigated.append(target).append(' ');
            }
        });
        bar.setupTabs("2", null);
        assertEquals("TAB_TAG_RECOMMEND", bar.getFocusTab());

        bar.findViewWithTag("TAB_TAG_MONTH").performClick();
        // The second click hits the tab that is already focused, so the expected string holds the
        // month target only once.
        bar.findViewWithTag("TAB_TAG_MONTH").performClick();
        assertEquals("TAB_TAG_MONTH ", navigated.toString());
        assertEquals("TAB_TAG_MONTH", bar.getFocusTab());
    }
}
