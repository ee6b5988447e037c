package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginManagementTest {

    /**
     * Unpack targets of the PDF and video plug-ins; tests delete them first so an install left by
     * an earlier test cannot make a check pass.
     */
    static final String PDF_DIR = "/data/data/com.taltato.prein/Plugins/pdf/";
    static final String VIDEO_DIR = "/data/data/com.taltato.prein/Plugins/video/";

    /** A plug-in package as the download leaves it: the zip file and its finished download record. */
    static File downloaded(String pluginId, String entry, byte[] content) throws Exception {
        File zip = new File(StorageUtil.getDownloadDir(), pluginId + ".zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry(entry));
        out.write(content);
        out.close();
        Map<String, String> record = new HashMap<String, String>();
        // Total and downloaded size both equal the zip's real length; PluginRulesTest shows that a
        // record claiming more bytes than the file holds is discarded at install time.
        record.put("totalSize", String.valueOf(zip.length()));
        record.put("downloadSize", String.valueOf(zip.length()));
        record.put("localPath", zip.getPath());
        // PluginStateRulesTest reads this status, together with equal sizes and an existing zip,
        // as CAN_INSTALL.
        record.put("status", "3");
        HttpUtils.saveConfig(pluginId, record);
        return zip;
    }

    /** Storage as a fresh start of the app finds it (no context left from an earlier test). */
    static void freshStorage() {
        ContextUtil.init(RuntimeEnvironment.getApplication());
        new File(StorageUtil.getDownloadDir()).mkdirs();
    }

    static String text(Activity activity, View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void awaitUnzip(File target) throws InterruptedException {
        // First waits up to 100 × 50 ms = 5 s for the target file to appear, idling the looper
        // each round. Then it idles 10 more times at 20 ms intervals so that work posted after
        // unpacking, such as status text and zip removal, runs. It never fails on timeout; the
        // assertions that follow report it.
        for (int i = 0; i < 100 && !target.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LocalPortal portal;

    @After
    public void unbind() {
        // Stays null in tests that never start a portal.
        if (portal != null) {
            portal.close();
        }
    }

    /** Starts the portal on 127.0.0.1 offering one plug-in at version 2.0, its package served at the URL it gives. */
    String portalOffers(String pluginId, byte[] pkg) throws Exception {
        // The lambda reads portal.port() only when a request arrives, after the field is set.
        // Every /portalapi request gets one PluginInfo at version 2.0 whose updateURL is this
        // server's /package.
        portal = new LocalPortal(exchange -> LocalPortal.answer(exchange, "<Response><PluginInfoList><PluginInfo><plugId>"
                + pluginId + "</plugId><updateVersion>2.0</updateVersion><updateURL>http://127.0.0.1:" + portal.port()
                + "/package</updateURL></PluginInfo></PluginInfoList></Response>"));
        portal.server.createContext("/package", exchange -> {
            // Serves the whole package as a 206 partial response; for 300000 bytes the header is
            // "bytes 0-299999/300000".
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-" + (pkg.length - 1) + "/" + pkg.length);
            exchange.sendResponseHeaders(206, pkg.length);
            exchange.getResponseBody().write(pkg);
            exchange.close();
        });
        return "http://127.0.0.1:" + portal.port() + "/package";
    }

    /** The plug-in screen as the user opens it: the launcher's settings, then its plug-in row. */
    static ActivityController<PluginManagement> fromLauncher() throws InterruptedException {
        // Taps the plug-in row on the launcher's settings screen, then builds PluginManagement
        // from the intent that tap started, so the screen gets what the launcher passes.
        LauncherPath.tap(LauncherPath.openSettings(), R.id.plugin_layout);
        return Robolectric.buildActivity(PluginManagement.class, LauncherPath.started(PluginManagement.class)).setup();
    }

    static ActivityController<PluginInfo> infoScreenWithList(String pluginId) throws InterruptedException {
        ActivityController<PluginInfo> screen = Robolectric.buildActivity(PluginInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginInfo.class).putExtra("PLUGIN_ID_TAG", pluginId)).setup();
        // Polls up to 200 × 50 ms = 10 s until pluginList is set, the test's sign that the
        // portal's list has arrived.
        for (int i = 0; i < 200 && screen.get().pluginList == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void portalOffersNewerOfficePluginAndTheScreenOffersTheUpdate() throws Exception {
        // An installed package at version 1.0 makes the portal's 2.0 newer, so the button is
        // expected to offer the update.
        PackageInfo office = new PackageInfo();
        office.packageName = "com.ophone.reader.office";
        office.versionName = "1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(office);
        // An empty package is enough, since only the offer and its URL are checked.
        String url = portalOffers("0204", new byte[0]);
        ActivityController<PluginInfo> screen = infoScreenWithList("0204");
        PluginInfo info = screen.get();
        assertEquals(info.getString(R.string.plug_in_manage_status_update),
                ((Button) info.findViewById(R.id.plugin_info_uninstall)).getText().toString());
        assertEquals(url, info.pluginData.updateUrl);
        screen.pause().stop().destroy();
    }

    @Test
    public void listedPdfPluginInstallsFromItsDownloadAndUninstalls() throws Exception {
        // Removing the unpacked files makes the PDF row start as uninstalled.
        PluginManager.deletePluginFiles(PDF_DIR);
        freshStorage();
        ActivityController<PluginManagement> controller = fromLauncher();
        PluginManagement management = controller.get();
        ViewGroup list = (ViewGroup) management.findViewById(R.id.plugin_manage_layout);
        int[] names = {R.string.fonts_manage_title, R.string.plug_in_name_pdf, R.string.tts_manage_title,
                R.string.plug_in_name_office, R.string.plug_in_name_video};
        // Exactly five rows in this order; later steps address rows by index, 1 for PDF and 4 for
        // video.
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(management.getString(names[i]), text(management, list.getChildAt(i), R.id.plugin_item_name));
        }
        View pdfRow = list.getChildAt(1);
        assertEquals(management.getString(R.string.plug_in_manage_status_uninstalled),
                text(management, pdfRow, R.id.plugin_item_status));

        // The fake download is created after the list is shown, so the info screen opened next
        // offers install rather than download.
        File zip = downloaded("0203", "pdf/libfpdfembedsdk.so", new byte[] {1});
        pdfRow.performClick();
        // The row click starts PluginInfo with the plug-in id as an extra; the test builds that
        // activity itself from the captured intent.
        Intent next = shadowOf(management).getNextStartedActivity();
        assertEquals("0203", next.getStringExtra("PLUGIN_ID_TAG"));
        ActivityController<PluginInfo> screen = Robolectric.buildActivity(PluginInfo.class, next).setup();
        PluginInfo info = screen.get();
        Button button = (Button) info.findViewById(R.id.plugin_info_uninstall);
        assertEquals(info.getString(R.string.plug_in_manage_status_install), button.getText().toString());

        button.performClick();
        awaitUnzip(new File(PDF_DIR + "libfpdfembedsdk.so"));
        assertTrue(PluginManager.isPdfPluginInstalled());
        // Installing unpacks into PDF_DIR and removes the downloaded zip.
        assertFalse(zip.exists());
        assertEquals(info.getString(R.string.plug_in_manage_status_using), text(info, info.getWindow().getDecorView(), R.id.plugin_item_status));
        // After a pause and resume, the list is expected to show the new status, as the next
        // assertion checks.
        controller.pause().resume();
        assertEquals(management.getString(R.string.plug_in_manage_status_installed),
                text(management, pdfRow, R.id.plugin_item_status));

        // uninstall asks first, then removes the unpacked files
        button.performClick();
        // Idling runs the dialog fragment's show transaction so it can be found under the tag
        // "dialog".
        shadowOf(Looper.getMainLooper()).idle();
        DeletePluginDialogFragment dialog = (DeletePluginDialogFragment) info.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.button_ok).performClick();
        assertFalse(PluginManager.isPdfPluginInstalled());
        // The zip was removed at install, so after uninstalling the button offers download, not
        // install.
        assertEquals(info.getString(R.string.plug_in_manage_status_download), button.getText().toString());
        screen.pause().stop().destroy();
    }

    /** The PDF plug-in's row, and the video plug-in's (its player's libraries), each download and install. */
    @Test
    public void pdfAndVideoPluginsDownloadFromThePortalsUrlAndInstall() throws Exception {
        // Mounted external storage and 10000 registered blocks at the storage root give the
        // download storage to work with.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtil.getRootPath(), 10000, 10000, 10000);
        PluginManager.deletePluginFiles(PDF_DIR);
        PluginManager.deletePluginFiles(VIDEO_DIR);
        freshStorage();
        // Without records for both plug-ins, each info screen starts at download.
        HttpUtils.removeConfig("0203");
        HttpUtils.removeConfig("0202");
        // This portal serves its data folder, which supplies the plug-ins' update URLs.
        portal = new LocalPortal();
        ActivityController<PluginManagement> controller = fromLauncher();
        PluginManagement management = controller.get();
        try {
            // Each pass opens the row, waits for the list, downloads and installs, then returns to
            // the plug-in list.
            for (int row : new int[] {1, 4}) {
                ((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(row).performClick();
                ActivityController<PluginInfo> screen = Robolectric.buildActivity(PluginInfo.class,
                        LauncherPath.started(PluginInfo.class)).setup();
                PluginInfo info = screen.get();
                LauncherPath.await(() -> info.pluginList != null);
                Button button = (Button) info.findViewById(R.id.plugin_info_uninstall);
                assertEquals(info.getString(R.string.plug_in_manage_status_download), button.getText().toString());
                button.performClick();
                awaitUnzip(new File(row == 1 ? PDF_DIR + "libfpdfembedsdk.so" : VIDEO_DIR + "libPE.so"));
                assertTrue(row == 1 ? PluginManager.isPdfPluginInstalled() : PluginManager.isVideoPluginInstalled());
                assertEquals(info.getString(R.string.plug_in_manage_status_using), text(info, info.getWindow().getDecorView(), R.id.plugin_item_status));
                screen.pause().stop().destroy();
                controller.pause().resume(); // back on the list, whose rows take no second tap within a second
                // The one-second wait that the comment above refers to.
                Thread.sleep(1000);
            }
        } finally {
            // Removing the video files in finally keeps a failed run from leaving the plug-in
            // installed for later tests.
            PluginManager.deletePluginFiles(VIDEO_DIR);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void officePluginScreenShowsHowFarItsDownloadHasGot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtil.getRootPath(), 10000, 10000, 10000);
        freshStorage();
        HttpUtils.removeConfig("0204");
        // A 300000-byte package gives the download a size to report progress against.
        portalOffers("0204", new byte[300000]);
        ActivityController<PluginInfo> screen = infoScreenWithList("0204");
        PluginInfo info = screen.get();
        View root = info.getWindow().getDecorView();
        info.findViewById(R.id.plugin_info_uninstall).performClick();
        // Polls up to 10 s for a status ending in "%".
        for (int i = 0; i < 200 && !text(info, root, R.id.plugin_item_status).endsWith("%"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String progress = text(info, root, R.id.plugin_item_status);
        screen.pause().stop().destroy();
        // Expects digits, a dot, two decimals and "%", such as "42.50%"; the read text is the
        // failure message.
        assertTrue(progress, progress.matches("\\d+\\.\\d\\d%"));
    }
}
