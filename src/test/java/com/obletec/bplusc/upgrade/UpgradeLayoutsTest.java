package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeLayoutsTest
{
    @Test
    public void upgradeLayoutsHoldTheViewsTheDialogBinds()
    {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View progress = inflater.inflate(R.layout.update, null);
        assertTrue(progress.findViewById(R.id.progress_update) instanceof ProgressBar);
        assertTrue(progress.findViewById(R.id.download_size) instanceof TextView);
        assertTrue(progress.findViewById(R.id.download_percent) instanceof TextView);
        assertTrue(progress.findViewById(R.id.login_text_update) instanceof TextView);
        assertTrue(progress.findViewById(R.id.button_cancel) instanceof Button);

        View reminder = inflater.inflate(R.layout.update_dialog, null);
        assertTrue(reminder.findViewById(R.id.dialog_text) instanceof TextView);
    }
}
