/*
 * Reacts to sleep-timer menu choices. A duration item updates bookmarkView, starts the sleep timer
 * and sets lastTouchY; TIMER0 logs a statistics event and, only when lastTouchY is set, clears it,
 * calls broadcastOrderAndExit and resets the timer text. Both paths hide the timer and mode
 * controls.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.TtsSelectionListener;
import com.obletec.bplusc.util.StatisticsHelper;

final class TimerButtonListener implements TtsSelectionListener
{
    final LocalBookReader reader;

    TimerButtonListener( final LocalBookReader localBookReader )
    {
        reader = localBookReader;
    }


    @Override
    public final void onSelected( final ReaderMenuItem item )
    {
        switch (item)
        {
            case TIMER10:
            case TIMER20:
            case TIMER30:
            case TIMER60:
            case TIMER90:
            case TIMER120:
                // Each bookmarkView call is null-checked separately; startSleepTimer runs even
                // when the view is absent.
                if (reader.bookmarkView != null)
                {
                    reader.bookmarkView.showTimerSelected();
                }
                if (reader.bookmarkView != null)
                {
                    reader.bookmarkView.hideTimerAndMode();
                }
                reader.startSleepTimer( item );
                // lastTouchY marks that a timer was started here, which TIMER0 checks.
                reader.lastTouchY = true;
                break;
            case TIMER0:
                StatisticsHelper.onEvent( reader.context, "bookReader_CloseTTSTimer" );
                // If no timer was started, TIMER0 only logs the event and hides the controls.
                if (reader.lastTouchY == true)
                {
                    reader.lastTouchY = false;
                    reader.broadcastOrderAndExit();
                    if (reader.bookmarkView != null)
                    {
                        reader.bookmarkView.resetTimerText();
                    }
                }
                if (reader.bookmarkView != null)
                {
                    reader.bookmarkView.hideTimerAndMode(); //隐藏计时关闭键
                }
                break;
            default:
                break;
        }

    }
}
