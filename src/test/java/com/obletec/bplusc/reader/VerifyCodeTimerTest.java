/*
 * Checks that VerifyCodeTimer locks a code button for thirty seconds. While locked the button is
 * unclickable and its label ends in the countdown suffix; once the time is up it is clickable
 * again with its reset label.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTimerTest {

    @Test
    public void codeButtonIsLockedForThirtySeconds() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        new VerifyCodeTimer(button).start();
        // Ten seconds in, well inside the lock.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(button.isClickable());
        assertTrue(button.getText().toString().endsWith("s\u540E\u91CD\u65B0\u83B7\u53D6"));

        // 21 more seconds makes 31 in all, past the thirty-second lock, so by now the timer has
        // finished and restored the button.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertTrue(button.isClickable());
        assertEquals("\u83B7\u53D6\u9A8C\u8BC1\u7801", button.getText().toString());
    }
}
