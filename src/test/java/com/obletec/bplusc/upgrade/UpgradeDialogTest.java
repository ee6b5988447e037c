package com.obletec.bplusc.upgrade;

// Job: About's "check for update" asks the portal (here on 127.0.0.1); an optional update is offered with the
// portal's message, and taking it shows the download's progress.

import static com.obletec.bplusc.settings.LauncherPath.await;
import static com.obletec.bplusc.settings.LauncherPath.next;
import static com.obletec.bplusc.settings.LauncherPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.util.StorageUtil;
import com.taltato.prein.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest
{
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
            assertEquals(Arrays.asList("checkUpdate"), portal.actions);

            // a device with a card that has room for the download
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(StorageUtil.getRootPath(), 100000, 100000, 100000);
            offer.findViewById(R.id.button_ok_upgrade).performClick();
            await(() -> ShadowDialog.getLatestDialog() != offer);
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.progress_update));
        }
        finally
        {
            portal.close();
        }
    }
}
