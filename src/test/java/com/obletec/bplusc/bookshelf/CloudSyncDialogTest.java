package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncDialogTest
{
    private final StringBuilder choices = new StringBuilder();

    private CloudSyncDialog show(Activity activity)
    {
        CloudSyncDialog dialog = new CloudSyncDialog(activity);
        dialog.setHandler(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                choices.append(msg.what).append(' ');
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void backupSendsTwoAndSyncSendsThree()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSyncDialog dialog = show(activity);
        dialog.findViewById(R.id.cloud_bak_layout).performClick();
        assertFalse(dialog.isShowing());
        dialog = show(activity);
        dialog.findViewById(R.id.cloud_sync_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 3 ", choices.toString());
    }
}
