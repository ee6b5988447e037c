/*
 * Walks voice plug-in 0401 through the states Plugin0401.buildPluginInfo derives from its download
 * record and from files on disk. No record gives CAN_DOWNLOAD, a partial record gives DOWNLOADING,
 * and a complete record with an existing zip gives CAN_INSTALL. The same record after the zip is
 * deleted gives CAN_DOWNLOAD with a downloaded size of "0.0". A file in the TTS male folder gives
 * installed and USING.
 */
package com.obletec.bplusc.plugin.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginStateRulesTest {

    private static void record(String total, String done, String localPath, String status) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("totalSize", total);
        map.put("downloadSize", done);
        map.put("localPath", localPath);
        map.put("status", status);
        HttpUtils.saveConfig("0401", map);
    }

    @Test
    public void downloadRecordDecidesTheVoicePackageState() throws Exception {
        // A bare activity serves as the context buildPluginInfo needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new File(com.obletec.bplusc.util.StorageUtil.getDownloadDir()).mkdirs();
        HttpUtils.removeConfig("0401");
        assertEquals(PluginStatus.CAN_DOWNLOAD, new Plugin0401().buildPluginInfo(activity).status);

        record("100", "40", null, "1");
        assertEquals(PluginStatus.DOWNLOADING, new Plugin0401().buildPluginInfo(activity).status);

        File zip = File.createTempFile("0401", ".zip");
        record("100", "100", zip.getPath(), "3");
        assertEquals(PluginStatus.CAN_INSTALL, new Plugin0401().buildPluginInfo(activity).status);

        // The record still says 100 of 100, but without the zip it no longer counts.
        zip.delete();
        PluginInfoData gone = new Plugin0401().buildPluginInfo(activity);
        assertEquals(PluginStatus.CAN_DOWNLOAD, gone.status);
        assertEquals("0.0", gone.downloadedSize);

        // The file's name is not the voice's real resource name; a file in this folder is enough
        // to count as installed.
        File voice = new File(PluginPaths.ttsDirectory + "male/voice.irf");
        voice.getParentFile().mkdirs();
        voice.createNewFile();
        PluginInfoData installed = new Plugin0401().buildPluginInfo(activity);
        assertEquals(true, installed.installed);
        assertEquals(PluginStatus.USING, installed.status);
    }
}
