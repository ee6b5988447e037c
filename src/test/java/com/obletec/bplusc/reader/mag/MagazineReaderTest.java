package com.obletec.bplusc.reader.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ReaderMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest {

    private ActivityController<MagazineReader> open(String contentId, String path) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MagazineReader.class);
        in.putExtra("CONTENT_ID_TAG", contentId);
        in.putExtra("CHAPTER_ID_TAG", "c1");
        in.putExtra("BOOKNAME_TAG", "Mag");
        if (path != null) {
            in.putExtra("PATH", path);
        }
        return Robolectric.buildActivity(MagazineReader.class, in).setup();
    }

    private String localIssue() throws Exception {
        File f = File.createTempFile("issue", ".vmag");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[64]);
        out.close();
        return f.getAbsolutePath();
    }

    /** A downloaded issue opens from its file in the player, offline, once the login has ended. */
    @Test
    public void opensLocalIssueInPlayer() throws Exception {
        String path = localIssue();
        MagazineReader r = open("m1", path).get();
        assertFalse(r.isOnline);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertNull(r.playerView.offlineFilePath);
        LoginManager.getPendingCallback().execute(); // what LoginActivity does on success
        assertEquals(path, r.playerView.offlineFilePath);
        assertNotNull(MagazineReader.getInstance());
    }

    /** The page read is kept per magazine and the next opening starts there. */
    @Test
    public void keepsLastPagePerMagazine() throws Exception {
        ActivityController<MagazineReader> c = open("m2", localIssue());
        c.get().savedPage = 7;
        c.get().savePosition();
        c.pause().stop().destroy();
        MagazineReader again = open("m2", localIssue()).get();
        assertEquals(7, again.startPage);
        assertEquals(1, open("m3", localIssue()).get().startPage);
    }

    /** A failure before the first page leaves the reader; after it, reading goes on. */
    @Test
    public void cancelLeavesOnlyBeforeFirstPage() throws Exception {
        MagazineReader r = open("m4", localIssue()).get();
        r.pagingInitialized = true;
        r.handleCancel();
        assertFalse(r.isFinishing());
        r.pagingInitialized = false;
        r.handleCancel();
        assertTrue(r.isFinishing());
    }

    /** The progress item opens its panel, the same item again closes it. */
    @Test
    public void progressItemTogglesPanel() throws Exception {
        MagazineReader r = open("m5", localIssue()).get();
        ButtonListener l = new ButtonListener(r);
        l.onVoiceSelected(ReaderMenuItem.PROGRESSBUTTON);
        assertTrue(r.menuController.isPanelShowing());
        assertEquals(ReaderMenuItem.PROGRESSBUTTON, r.menuController.getCurrentItem());
        l.onVoiceSelected(ReaderMenuItem.PROGRESSBUTTON);
        assertFalse(r.menuController.isPanelShowing());
    }
}
