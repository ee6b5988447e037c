package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The turning disk of the player page. */
@RunWith(RobolectricTestRunner.class)
public class DiskViewTest
{
    /** The main looper's messages that run this task (an earlier test's threads may post others). */
    private static int pending(Runnable task)
    {
        int count = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next"))
        {
            count += m.getCallback() == task ? 1 : 0;
        }
        return count;
    }

    @Test
    public void diskWithNoSurfaceToDrawOnKeepsOneFramePending()
    {
        // Before its surface exists (or once the screen is hidden) the disk has no canvas.
        DiskView disk = new DiskView(RuntimeEnvironment.getApplication(), 0);
        disk.startRotation();
        for (int frame = 0; frame < 3; frame++)
        {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(1, pending(disk.redrawTask));
        }
        disk.stopRotation();
    }
}
