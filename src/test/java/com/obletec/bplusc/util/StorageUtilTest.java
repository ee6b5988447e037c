/*
 * Checks that StorageUtil.init picks its root from the external storage state: the external
 * directory when mounted, and the parent of the app's files directory when removed, with the app
 * folders built beneath it. It also checks that cache file names are the URL's String hashCode.
 */
package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    @Test
    public void foldersFollowTheMountedCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // init is called again after each state change, because rootPath keeps whatever the last
        // init set.
        StorageUtil.init(RuntimeEnvironment.getApplication());
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        assertEquals(root, StorageUtil.rootPath);
        assertEquals(root + "com.taltato.prein/Books/", StorageUtil.getDownloadDir());
        assertEquals(root + "com.taltato.prein/APK", StorageUtil.getApkPath());
        assertTrue(StorageUtil.isSdCardAvailable());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        StorageUtil.init(RuntimeEnvironment.getApplication());
        // With the card removed the root is the app's own data directory, one level above
        // filesDir.
        String internal = RuntimeEnvironment.getApplication().getFilesDir().getParent() + "/";
        assertEquals(internal, StorageUtil.rootPath);
        assertEquals(internal + "com.taltato.prein/.Images/", StorageUtil.getImageDir());
        assertTrue(StorageUtil.isInternalStorage());
    }

    @Test
    public void cachedFilesAreNamedByHash() {
        // hashCode can be negative, in which case the name starts with a minus sign.
        assertEquals(String.valueOf("http://a/b.png".hashCode()), StorageUtil.toFileName("http://a/b.png"));
        assertNull(StorageUtil.toFileName(null));
    }
}
