/*
 * Checks three plug-in rules through the real screens. A download record whose sizes exceed the
 * zip on disk is discarded at install. A chosen font whose file is missing falls back to "normal"
 * when the plug-in list opens. Uninstalling the font in use switches back to the built-in font.
 * The tests reuse the storage and download helpers of PluginManagementTest and the KAI font data
 * of FontManagementTest.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest {

    @Test
    public void aShortDownloadIsDiscardedAndOffersTheDownloadAgain() throws Exception {
        PluginManagementTest.freshStorage();
        PluginManager.deletePluginFiles(PluginManagementTest.PDF_DIR);
        File zip = PluginManagementTest.downloaded("0203", "pdf/libfpdfembedsdk.so", new byte[] {1});
        Map<String, String> claimed = new HashMap<String, String>();
        // The record now claims ten bytes more than the zip holds, for both total and downloaded
        // size; for a 120-byte zip it says 130.
        claimed.put("totalSize", String.valueOf(zip.length() + 10));
        claimed.put("downloadSize", String.valueOf(zip.length() + 10));
        HttpUtils.saveConfig("0203", claimed);

        ActivityController<PluginInfo> screen = Robolectric.buildActivity(PluginInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginInfo.class).putExtra("PLUGIN_ID_TAG", "0203")).setup();
        PluginInfo info = screen.get();
        Button button = (Button) info.findViewById(R.id.plugin_info_uninstall);
        // The record still makes the screen offer install, so the size check happens when install
        // runs.
        assertEquals(info.getString(R.string.plug_in_manage_status_install), button.getText().toString());
        button.performClick();
        // The file must never appear, so this waits its full time of about 5.2 s before the
        // checks.
        PluginManagementTest.awaitUnzip(new File(PluginManagementTest.PDF_DIR + "libfpdfembedsdk.so"));

        assertFalse(zip.exists());
        assertFalse(PluginManager.isPdfPluginInstalled());
        // The discarded download's record is removed too, leaving no totalSize.
        assertEquals(null, HttpUtils.getConfig("0203", "totalSize"));
        assertEquals(info.getString(R.string.plug_in_manage_status_download), button.getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void aChosenFontWhoseFileIsGoneFallsBackToTheBuiltInOne() {
        PluginManagementTest.freshStorage();
        // Deleting the font folder leaves the KAI preference naming a file that no longer exists.
        PluginManager.deletePluginFiles(PluginPaths.fontDirectory);
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences.setDefaultFont(FontManagementTest.KAI);
        AppPreferences.commit();
        PluginManagement management = Robolectric.buildActivity(PluginManagement.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginManagement.class)).setup().get();
        // Merely opening the list has reset the preference.
        assertEquals("normal", AppPreferences.getDefaultFont());
        View fontRow = ((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(0);
        assertEquals(management.getString(R.string.font_manage_name_default),
                PluginManagementTest.text(management, fontRow, R.id.plugin_item_status));
    }

    @Test
    public void uninstallingTheFontInUseGoesBackToTheBuiltInFont() throws Exception {
        PluginManagementTest.freshStorage();
        // Puts the KAI font bytes where the test expects font plug-in 0302 to be found.
        File ttf = new File(PluginPaths.fontDirectory + "kai0302/HYKaiTiK.ttf");
        ttf.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(ttf);
        out.write(FontManagementTest.font(FontManagementTest.KAI));
        out.close();
        AppPreferences.init(RuntimeEnvironment.getApplication());
        AppPreferences.setDefaultFont(FontManagementTest.KAI);
        AppPreferences.commit();
        FontManagement fonts = Robolectric.buildActivity(FontManagement.class,
                new Intent(RuntimeEnvironment.getApplication(), FontManagement.class)).setup().get();
        // pluginLayouts maps a plug-in id to its row view, whose tag holds that row's
        // PluginInfoData.
        View kai = (View) FontManagement.pluginLayouts.get("0302");
        assertEquals(PluginStatus.USING, ((PluginInfoData) kai.getTag()).status);

        // A long click asks for deletion through the dialog fragment tagged "dialog"; idling shows
        // it.
        kai.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DeletePluginDialogFragment) fonts.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().findViewById(R.id.button_ok).performClick();
        assertEquals("normal", AppPreferences.getDefaultFont());
        assertFalse(ttf.exists());
        // The uninstalled row falls back to CAN_DOWNLOAD, while the built-in "normal" row becomes
        // USING.
        assertEquals(PluginStatus.CAN_DOWNLOAD, ((PluginInfoData) kai.getTag()).status);
        View normal = (View) FontManagement.pluginLayouts.get("normal");
        assertEquals(PluginStatus.USING, ((PluginInfoData) normal.getTag()).status);
    }
}
