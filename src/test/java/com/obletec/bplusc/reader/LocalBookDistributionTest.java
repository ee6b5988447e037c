/*
 * Checks how LocalBookDistribution routes a local file that another app asks to view. A plain-text
 * VIEW intent must resolve to that screen alone. Once started, the screen forwards to
 * LocalBookReader with the file's path, or sends a PDF to the PDF reader or to the plug-in's page.
 * Each test sets up LocalMainActivity first. It then idles the main looper for a second before
 * reading the next started activity, so work posted during setup has run.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalBookDistributionTest
{
    @Test
    public void aTextFileOpenedFromAnotherAppReachesTheLocalReader()
    {
        Robolectric.buildActivity(LocalMainActivity.class).setup();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Books/Tau.txt"), "text/plain");
        // Robolectric answers this query from the app's manifest, so the assertions below require
        // exactly one activity to accept text files viewed from outside.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, handlers.size());
        assertEquals(LocalBookDistribution.class.getName(), handlers.get(0).activityInfo.name);

        // The resolved handler is made explicit, so the screen is built from the same intent the
        // system would deliver to it.
        view.setClassName(RuntimeEnvironment.getApplication(), handlers.get(0).activityInfo.name);
        LocalBookDistribution distribution = Robolectric.buildActivity(LocalBookDistribution.class, view).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent reader = shadowOf(distribution).getNextStartedActivity();
        assertEquals(LocalBookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("/sdcard/Books/Tau.txt", reader.getStringExtra(LocalBookReader.EXTRA_PATH));
    }

    @Test
    public void aPdfFileWhoseNameEndsInUpperCaseGoesToThePdfReader()
    {
        Robolectric.buildActivity(LocalMainActivity.class).setup();
        // The name ends in upper-case .PDF so that routing by extension is checked without relying
        // on lower case. The intent names the distribution screen directly instead of resolving
        // it.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Books/Guide.PDF"), "application/pdf")
                .setClassName(RuntimeEnvironment.getApplication(), LocalBookDistribution.class.getName());
        LocalBookDistribution distribution = Robolectric.buildActivity(LocalBookDistribution.class, view).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The PDF reader when its plug-in is there, else the plug-in's page to get it.
        String pdf = PluginManager.isPdfPluginInstalled() ? PDFMainActivity.class.getName() : PluginInfo.class.getName();
        assertEquals(pdf, shadowOf(distribution).getNextStartedActivity().getComponent().getClassName());
    }
}
