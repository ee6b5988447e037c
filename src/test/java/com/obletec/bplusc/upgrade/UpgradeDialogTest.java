/*
 * Walks from settings through About to the update check, against a LocalPortal serving files from
 * a data folder. The first test accepts the offered update and gives the emulated external storage
 * room. It then feeds the download service by hand until an install intent appears and compares
 * the file it names with the portal's package byte for byte. The second test copies the portal
 * data without version.properties and expects the up-to-date toast and no started activity. Both
 * tests close their portal in a finally block.
 */
package com.obletec.bplusc.upgrade;

// Job: About's "check for update" asks the portal (here on 127.0.0.1); an optional update is offered with the
// portal's message, and taking it shows the download's progress; the downloaded package goes to the installer.

import static com.obletec.bplusc.settings.LauncherPath.await;
import static com.obletec.bplusc.settings.LauncherPath.next;
import static com.obletec.bplusc.settings.LauncherPath.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.util.StorageUtil;
import com.taltato.prein.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built the first time a start intent for the service is found, so one service instance
     * handles every later start; the finally block destroys it only if it was built.
     */
    private ServiceController<DownloadContentService> downloads;

    @Test
    public void checkingForAnUpdateOffersItAndShowsItsDownload() throws Exception
    {
        LocalPortal portal = new LocalPortal();
        try
        {
            tap(LauncherPath.openSettings(), R.id.setting_customer_help_about);
            HelpAbout about = next(HelpAbout.class);
            tap(about, R.id.checkForUpdateLayout);
            next(UpgradeDialog.class);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("A newer version is ready.\n", ((TextView) offer.findViewById(R.id.dialog_text)).getText().toString());
            // The portal records the actions it received; exactly one checkUpdate request has
            // reached it by the time the offer is shown.
            assertEquals(Arrays.asList("checkUpdate"), portal.actions);
            // its buttons stand in full in their row (they were squeezed into the spacer under the text)
            View take = offer.findViewById(R.id.button_ok_upgrade);
            // isShown alone would also hold for a view of zero height, so the button's height and
            // its parent row's height are compared as well.
            assertTrue(take.isShown() && take.getHeight() > 0 && ((View) take.getParent()).getHeight() >= take.getHeight());

            // a device with a card that has room for the download
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The stats are registered for the path that StorageUtil.getRootPath returns, so the
            // code that looks up storage under that root sees the registered block counts.
            ShadowStatFs.registerStats(StorageUtil.getRootPath(), 100000, 100000, 100000);
            offer.findViewById(R.id.button_ok_upgrade).performClick();
            // Waits until some dialog other than the offer is the latest one; the check below
            // confirms it holds the progress view.
            await(() -> ShadowDialog.getLatestDialog() != offer);
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.progress_update));

            // the download service, started as the system starts it, completes the download; the package goes to the installer
            Application app = RuntimeEnvironment.getApplication();
            // A one-element array lets the lambda passed to await store the install intent it
            // finds.
            Intent[] install = new Intent[1];
            // Up to ten rounds of await, stopping as soon as an install intent is captured; each
            // round first hands every pending service start to the service, then checks for a
            // started activity.
            for (int i = 0; i < 10 && install[0] == null; i++)
            {
                await(() -> {
                    for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
                    {
                        // Robolectric records service starts without running them, so each
                        // recorded intent is delivered here through startCommand, as the system
                        // would deliver it.
                        downloads = downloads != null ? downloads : Robolectric.buildService(DownloadContentService.class).create();
                        downloads.withIntent(started).startCommand(0, 1);
                    }
                    return (install[0] = shadowOf(app).getNextStartedActivity()) != null;
                });
            }
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // Compares file contents rather than paths, so the test passes only if the installer
            // is given the same bytes the portal holds.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/portal/data/update.apk")),
                    Files.readAllBytes(Paths.get(install[0].getData().getPath())));
        }
        finally
        {
            if (downloads != null)
            {
                downloads.destroy();
            }
            portal.close();
        }
    }

    @Test
    public void checkingWithNothingNewerSaysTheAppIsUpToDate() throws Exception
    {
        // the portal's data with no newer version named
        Path data = folder.getRoot().toPath();
        // Files.walk visits a directory before its contents, so each directory is created before
        // any file is copied into it.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/portal/data")))
        {
            for (Path file : (Iterable<Path>) files::iterator)
            {
                // Maps each source path to the same relative place under the temporary folder.
                Path copy = data.resolve(Paths.get("stubs/portal/data").relativize(file).toString());
                if (Files.isDirectory(file))
                {
                    Files.createDirectories(copy);
                }
                else if (!file.endsWith("version.properties"))
                {
                    Files.copy(file, copy);
                }
            }
        }
        LocalPortal portal = new LocalPortal(data.toFile());
        try
        {
            tap(LauncherPath.openSettings(), R.id.setting_customer_help_about);
            HelpAbout about = next(HelpAbout.class);
            tap(about, R.id.checkForUpdateLayout);
            String upToDate = about.getString(R.string.help_abort_not_have_update);
            // The toast can appear after the tap returns, so await polls for it before the exact
            // check.
            await(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
            // No activity was started, so no update dialog was opened.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        finally
        {
            portal.close();
        }
    }
}
