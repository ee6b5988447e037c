/*
 * Checks that installing the male voice plug-in while a book is read aloud with the online voice
 * hands the reading over to the new voice. readingAloud() opens a 40-line GBK text file in
 * LocalBookReader, waits for its first page and starts speech. The test then goes from the
 * launcher through the plug-in list to TTSManagement and installs a faked download of plug-in
 * 0401. It accepts the PluginFinishReaderDialog that is then offered. The reader is kept in a
 * field so @After can close it even when an assertion fails.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.settings.LauncherPath;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TTSManagementTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<LocalBookReader> opened;

    /** The reader is closed so that it parses and speaks no further into the next test. */
    @After
    public void closeReader() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private LocalBookReader readingAloud() throws Exception {
        BookReader.instance = null; // the local book is the only reader open
        File book = folder.newFile("book.txt");
        FileOutputStream out = new FileOutputStream(book);
        for (int i = 0; i < 40; i++) {
            out.write(("Line " + i + " of a book read aloud.\n").getBytes("GBK"));
        }
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalBookReader.class);
        intent.putExtra(LocalBookReader.EXTRA_PATH, book.getAbsolutePath());
        opened = Robolectric.buildActivity(LocalBookReader.class, intent).setup();
        LocalBookReader reader = opened.get();
        // Waits up to 1000 × 20 ms = 20 s for the first page, which speech needs before it can
        // start.
        for (int i = 0; i < 1000 && reader.currentPage == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        reader.switchTtsEngine(true);
        reader.startTts();
        return reader;
    }

    @Test
    public void installedVoiceTakesOverTheReadingAloud() throws Exception {
        PluginManagementTest.freshStorage();
        // With no voice files on disk, the reader can only use the online voice, as the next
        // assertion expects.
        PluginManager.deletePluginFiles(PluginPaths.ttsDirectory);
        LocalBookReader reader = readingAloud();
        assertTrue(reader.onlineVoice);

        PluginManagement management = PluginManagementTest.fromLauncher().get();
        ((ViewGroup) management.findViewById(R.id.plugin_manage_layout)).getChildAt(2).performClick();
        Intent next = LauncherPath.started(TTSManagement.class);
        // The fake download is made after the list opens the TTS screen but before that screen is
        // built, so row 0401 reads CAN_INSTALL.
        PluginManagementTest.downloaded("0401", "Male/Resource_xiaofeng.irf", new byte[] {1, 2, 3});
        TTSManagement tts = Robolectric.buildActivity(TTSManagement.class, next).setup().get();
        View male = (View) TTSManagement.pluginLayouts.get("0401");
        assertEquals(PluginStatus.CAN_INSTALL, ((PluginInfoData) male.getTag()).status);
        assertTrue(male.findViewById(R.id.plugin_item_click).isShown()); // the row offers to install

        male.performClick();
        // Waits for the male resource file that the install should unpack.
        PluginManagementTest.awaitUnzip(new File(PluginPaths.maleTtsResource));
        assertTrue(PluginManager.isMaleTtsResourceAvailable());
        assertEquals(PluginStatus.USING, ((PluginInfoData) male.getTag()).status);

        // the open reader is offered the new voice and goes on reading with it
        Dialog finished = null;
        // Keeps the last shown dialog that is a PluginFinishReaderDialog; the full list becomes
        // the failure message if there is none.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            finished = shown instanceof PluginFinishReaderDialog ? shown : finished;
        }
        assertNotNull(ShadowDialog.getShownDialogs().toString(), finished);
        // Accepting is expected to move the reader off the online voice and close the TTS screen.
        finished.findViewById(R.id.button_ok).performClick();
        assertFalse(reader.onlineVoice);
        assertTrue(tts.isFinishing());
        assertNotNull(reader.speechSynthesizer);
        // Idling runs what the switch posted to the main looper before the synthesizer's state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));
    }
}
