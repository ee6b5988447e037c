package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.settings.LauncherPath;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FontManagementTest {

    /**
     * This exact full name is what the font file carries and what the chosen-font preference must
     * equal.
     */
    static final String KAI = "\u6c49\u4eea\u6977\u4f53K Regular";

    /** A font file holding only the sfnt name table, with its full name (id 4). */
    static byte[] font(String fullName) throws Exception {
        byte[] name = fullName.getBytes("UTF-16BE");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // sfnt header: TrueType version, one table, and zeroed search fields.
        out.writeInt(0x00010000);
        out.writeShort(1);
        out.writeShort(0); out.writeShort(0); out.writeShort(0);
        out.writeBytes("name");
        // Table record: checksum 0, offset 28 (12-byte header plus one 16-byte record), and length
        // of the name table.
        out.writeInt(0); out.writeInt(28); out.writeInt(18 + name.length);
        // Name table: format 0, one record, strings starting at 18 (6-byte header plus one 12-byte
        // record).
        out.writeShort(0); out.writeShort(1); out.writeShort(18);
        // Platform 3, encoding 1, language 0x409, name id 4 (full name), which is why the text is
        // UTF-16BE. A 10-character name gives 20 bytes, a 38-byte table and a 66-byte file.
        out.writeShort(3); out.writeShort(1); out.writeShort(0x409); out.writeShort(4);
        out.writeShort(name.length); out.writeShort(0);
        out.write(name);
        return bytes.toByteArray();
    }

    @Test
    public void installedFontChosenHereIsKeptAndShownInPluginManagement() throws Exception {
        PluginManagementTest.freshStorage();
        PluginManager.deletePluginFiles(PluginPaths.fontDirectory);
        // Starting from the built-in font makes the first tap install and the second choose.
        AppPreferences.setDefaultFont("normal");
        ActivityController<PluginManagement> plugins = PluginManagementTest.fromLauncher();
        PluginManagement management = plugins.get();
        View fontRow = ((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(0);
        fontRow.performClick();
        Intent next = LauncherPath.started(FontManagement.class);

        // The package and its finished record exist before the screen is built, so the row reads
        // CAN_INSTALL.
        PluginManagementTest.downloaded("0302", "kai0302/HYKaiTiK.ttf", font(KAI));
        FontManagement fonts = Robolectric.buildActivity(FontManagement.class, next).setup().get();
        // Rows are kept in a static map by plug-in id, with "normal" for the built-in font.
        View kai = (View) FontManagement.pluginLayouts.get("0302");
        assertEquals(PluginStatus.CAN_INSTALL, ((PluginInfoData) kai.getTag()).status);
        assertTrue(kai.findViewById(R.id.plugin_item_click).isShown()); // the row offers to install
        kai.performClick();
        PluginManagementTest.awaitUnzip(new File(PluginPaths.fontDirectory + "kai0302/HYKaiTiK.ttf"));
        assertEquals(PluginStatus.CAN_USE, ((PluginInfoData) kai.getTag()).status);

        kai.performClick();
        assertEquals(KAI, AppPreferences.getDefaultFont());
        assertEquals(PluginStatus.USING, ((PluginInfoData) kai.getTag()).status);
        assertTrue(kai.findViewById(R.id.plugin_item_click_icon).isShown()); // its check mark shows
        View normal = (View) FontManagement.pluginLayouts.get("normal");
        // Only one font is USING, so the previous one drops to CAN_USE.
        assertEquals(PluginStatus.CAN_USE, ((PluginInfoData) normal.getTag()).status);

        // Pausing and resuming makes the list re-read the chosen font's name.
        plugins.pause().resume();
        assertEquals(management.getString(R.string.plug_in_name_0302_kaiti),
                PluginManagementTest.text(management, fontRow, R.id.plugin_item_status));
        // a new plug-in screen finds the chosen font's file and keeps it
        Robolectric.buildActivity(PluginManagement.class, new Intent(fonts, PluginManagement.class)).setup();
        assertEquals(KAI, AppPreferences.getDefaultFont());
    }
}
