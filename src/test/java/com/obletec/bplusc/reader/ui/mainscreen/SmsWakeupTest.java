package com.obletec.bplusc.reader.ui.mainscreen;

// Job: a link that names a book (in an SMS or a page elsewhere) wakes the app up on that book's page.

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.web.CommonWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SmsWakeupTest
{
    @Test
    public void bookLinkOpensTheBooksPage()
    {
        Robolectric.buildActivity(LocalMainActivity.class).setup(); // the app is running
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the screens it opened at its start
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obletec://open?CONTENT_ID_TAG=42"));
        // The system hands the link to the screen that the manifest registers for it.
        Intent wakeup = new Intent(link).setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.getComponentName());
        // The manifest routes this scheme to SMS_wakeup.
        assertEquals(SMS_wakeup.class.getName(), wakeup.getComponent().getClassName());

        SMS_wakeup.canStart = true; // as in a fresh process (an earlier wake-up clears it for 5 s)
        // create() is enough: the page is started while the screen is created.
        SMS_wakeup screen = Robolectric.buildActivity(SMS_wakeup.class, wakeup).create().get();
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        // The content id 42 goes into the page path, with vt=3.
        assertEquals("http://wap.reader.example/rbc/42/index.htm?vt=3", page.getStringExtra("URL"));
        // Opening the page loads the URL it was given.
        CommonWebPage opened = Robolectric.buildActivity(CommonWebPage.class, page).setup().get();
        assertEquals("http://wap.reader.example/rbc/42/index.htm?vt=3",
                Shadows.shadowOf(opened.getWebView()).getLastLoadedUrl());
    }
}
