/*
 * Checks font plug-ins from choice to download: a generated font file is installed from a
 * downloaded package, chosen as the default font and still reported after the plug-in screens are
 * rebuilt, and a package served by a LocalPortal finishes downloading and unpacks. Setup and
 * waiting come from PluginManagementTest helpers. FontManagement.pluginLayouts maps a plug-in id
 * to its row view, whose tag is the PluginInfoData read for status. Storage, the font directory
 * and the default font preference are shared, so each test first clears the state it relies on.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.util.StorageUtil;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FontManagementTest {

    /**
     * Full name written into the generated font and expected back as the default font once chosen;
     * the test only compares it for equality.
     */
    static final String KAI = "\u6c49\u4eea\u6977\u4f53K Regular";

    /** A font file holding only the sfnt name table, with its full name (id 4). */
    static byte[] font(String fullName) throws Exception {
        // The Windows platform record below holds UTF-16BE text, two bytes per character, so
        // "YouYuan" gives 14 bytes.
        byte[] name = fullName.getBytes("UTF-16BE");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // sfnt version 1.0 with a single table; the three search fields that follow are left 0.
        out.writeInt(0x00010000);
        out.writeShort(1);
        out.writeShort(0); out.writeShort(0); out.writeShort(0);
        out.writeBytes("name");
        // Checksum 0, table offset 28 (12-byte header plus one 16-byte table record) and length 18
        // plus the string bytes: 32 for "YouYuan", making a 60-byte file.
        out.writeInt(0); out.writeInt(28); out.writeInt(18 + name.length);
        // Name table format 0 with one record; strings start at 18, the 6-byte header plus one
        // 12-byte record.
        out.writeShort(0); out.writeShort(1); out.writeShort(18);
        // Platform 3, encoding 1, language 0x409 and name id 4, the full name that the doc comment
        // refers to.
        out.writeShort(3); out.writeShort(1); out.writeShort(0x409); out.writeShort(4);
        // String length in bytes, at offset 0 within the string storage.
        out.writeShort(name.length); out.writeShort(0);
        out.write(name);
        return bytes.toByteArray();
    }

    @Test
    public void installedFontChosenHereIsKeptAndShownInPluginManagement() throws Exception {
        // Clears leftover plug-in files and sets the default back to "normal", so no font from an
        // earlier test is installed or chosen.
        PluginManagementTest.freshStorage();
        PluginManager.deletePluginFiles(PluginPaths.fontDirectory);
        AppPreferences.setDefaultFont("normal");
        ActivityController<PluginManagement> plugins = PluginManagementTest.fromLauncher();
        PluginManagement management = plugins.get();
        // The first row of the plug-in list is the font row used throughout.
        View fontRow = ((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(0);
        fontRow.performClick();
        // Takes the intent the click started, so the font screen below is built exactly as it was
        // launched.
        Intent next = LauncherPath.started(FontManagement.class);

        // The package is placed before the font screen is built, so the 0302 row comes up as
        // installable.
        PluginManagementTest.downloaded("0302", "kai0302/HYKaiTiK.ttf", font(KAI));
        FontManagement fonts = Robolectric.buildActivity(FontManagement.class, next).setup().get();
        View kai = (View) FontManagement.pluginLayouts.get("0302");
        assertEquals(PluginStatus.CAN_INSTALL, ((PluginInfoData) kai.getTag()).status);
        assertTrue(kai.findViewById(R.id.plugin_item_click).isShown()); // the row offers to install
        kai.performClick();
        // Installation unpacks in the background; waiting for the file keeps the status check from
        // running early.
        PluginManagementTest.awaitUnzip(new File(PluginPaths.fontDirectory + "kai0302/HYKaiTiK.ttf"));
        assertEquals(PluginStatus.CAN_USE, ((PluginInfoData) kai.getTag()).status);

        // A second click on an installable-then-usable row chooses it rather than installing
        // again.
        kai.performClick();
        assertEquals(KAI, AppPreferences.getDefaultFont());
        assertEquals(PluginStatus.USING, ((PluginInfoData) kai.getTag()).status);
        assertTrue(kai.findViewById(R.id.plugin_item_click_icon).isShown()); // its check mark shows
        View normal = (View) FontManagement.pluginLayouts.get("normal");
        // Choosing one font moves the previously used default back to usable.
        assertEquals(PluginStatus.CAN_USE, ((PluginInfoData) normal.getTag()).status);

        // Pausing and resuming refreshes the font row, which then shows the chosen font's name.
        plugins.pause().resume();
        assertEquals(management.getString(R.string.plug_in_name_0302_kaiti),
                PluginManagementTest.text(management, fontRow, R.id.plugin_item_status));
        // a new plug-in screen finds the chosen font's file and keeps it
        Robolectric.buildActivity(PluginManagement.class, new Intent(fonts, PluginManagement.class)).setup();
        assertEquals(KAI, AppPreferences.getDefaultFont());
    }

    @Test
    public void aFontDownloadThatHasFinishedIsNoLongerReportedAsRunning() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reports the external storage as mounted with 10000 total, free and available blocks at
        // the root path, so the download has room.
        ShadowStatFs.registerStats(StorageUtil.getRootPath(), 10000, 10000, 10000);
        PluginManagementTest.freshStorage();
        // Clears any download config HttpUtils keeps for 0303, so this download starts from
        // nothing.
        HttpUtils.removeConfig("0303");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("yuan0303/YCYouYuanK.ttf"));
        out.write(font("YouYuan"));
        out.close();
        byte[] pkg = zip.toByteArray();
        LocalPortal portal = new LocalPortal();
        // Answers every request with 206 and a Content-Range covering the whole package: a
        // 500-byte package reads "bytes 0-499/500".
        portal.server.createContext("/font", exchange -> {
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-" + (pkg.length - 1) + "/" + pkg.length);
            exchange.sendResponseHeaders(206, pkg.length);
            exchange.getResponseBody().write(pkg);
            exchange.close();
        });
        try {
            PluginInfoData yuan = new Plugin0303().buildPluginInfo(RuntimeEnvironment.getApplication());
            yuan.updateUrl = "http://127.0.0.1:" + portal.port() + "/font";
            PluginManager.getInstance().downloadPlugin(yuan);
            // Right after the call the download is still running, since it proceeds in the
            // background.
            assertTrue(PluginManager.getInstance().isDownloading());
            LauncherPath.await(() -> !PluginManager.getInstance().isDownloading());
            assertFalse(PluginManager.getInstance().isDownloading());
            PluginManagementTest.awaitUnzip(new File(PluginPaths.fontDirectory + "yuan0303/YCYouYuanK.ttf"));
            // Installation is checked only after unpacking, once the download had stopped running.
            assertTrue(PluginManager.isFont0303Installed()); // the download had finished
        } finally {
            // Cleanup closes the portal, deletes the font files and clears the 0303 config so
            // later tests start empty.
            portal.close();
            PluginManager.deletePluginFiles(PluginPaths.fontDirectory);
            HttpUtils.removeConfig("0303");
        }
    }
}
