/*
 * Checks that the focus manager from getInstance notifies its focus-loss observer when
 * pause-on-focus-loss is set, and its focus-gain observer when resume-on-focus-gain is set. It
 * also checks that no observer is called while the gain observer is null. Each test installs its
 * own observers before acting.
 */
package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Focus between the audiobook and the radio: whoever asks for the audio makes the other one's
 * observer pause it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest
{
    /**
     * Counts onFocusChanged calls, so each assert can tell which side was notified.
     */
    static final class Counter implements FocusObserver
    {
        int calls;

        @Override
        public void onFocusChanged()
        {
            calls++;
        }
    }

    @Test
    public void eachPlayerTakingFocusPausesTheOther()
    {
        AudioFocusManager manager = AudioFocusManager.getInstance(RuntimeEnvironment.getApplication());
        Counter radio = new Counter();
        Counter book = new Counter();
        manager.setFocusLossObserver(radio);
        manager.setFocusGainObserver(book);

        // The call returns true here and only the loss observer counts one.
        assertTrue(manager.setPauseOnFocusLoss(true));
        assertEquals(1, radio.calls);
        assertEquals(0, book.calls);

        assertTrue(manager.setResumeOnFocusGain(true));
        assertEquals(1, radio.calls);
        assertEquals(1, book.calls);
    }

    @Test
    public void nobodyIsToldWhileOneSideIsMissing()
    {
        AudioFocusManager manager = AudioFocusManager.getInstance(RuntimeEnvironment.getApplication());
        Counter radio = new Counter();
        manager.setFocusLossObserver(radio);
        // This is set to null explicitly, so the manager has only one side to switch between.
        manager.setFocusGainObserver(null);

        manager.setPauseOnFocusLoss(true);
        // Setting the flag and clearing it again still leaves the count at zero.
        manager.setPauseOnFocusLoss(false);
        assertEquals(0, radio.calls);
    }
}
