package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/** The turning disk of the player page. */
@RunWith(RobolectricTestRunner.class)
public class DiskViewTest
{
    @Test
    public void diskWithNoSurfaceToDrawOnKeepsOneFramePending()
    {
        // Before its surface exists (or once the screen is hidden) the disk has no canvas.
        DiskView disk = new DiskView(RuntimeEnvironment.getApplication(), 0);
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        int before = queue.internalGetSize();
        disk.startRotation();
        for (int frame = 0; frame < 3; frame++)
        {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(before + 1, queue.internalGetSize());
        }
        disk.stopRotation();
    }
}
