/*
 * Tests that a downward drag on a PullAddBookMarkView calls back to the reader to match the page's
 * bookmark state. pullDown builds the view, attaches a counting Calls listener, sets the bookmark
 * state, then dispatches a down, three moves and an up before returning the counters. Each test
 * checks that exactly one of the two callbacks ran once.
 */
package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullAddBookMarkViewTest
{
    /** Counts what a pull on the page asks of the reader: isBusy adds a bookmark, canTurnPage removes it. */
    static final class Calls implements ReaderStateCallback
    {
        /**
         * Counts isBusy calls; a pull on an unmarked page must leave exactly 1 here.
         */
        int added;
        int removed;

        @Override
        public boolean canTurnPage()
        {
            removed++;
            return true;
        }

        @Override
        public boolean isBusy()
        {
            added++;
            return true;
        }
    }

    private static Calls pullDown(boolean bookmarked)
    {
        PullAddBookMarkView view = new PullAddBookMarkView(RuntimeEnvironment.getApplication());
        Calls calls = new Calls();
        view.setBookMarkListener(calls);
        view.setBookMarkState(bookmarked);
        // Y grows downward, so this is a 4000-pixel pull down at x 0; the first entry becomes
        // ACTION_DOWN and the rest ACTION_MOVE.
        int[] ys = {0, 100, 2000, 4000};
        for (int i = 0; i < ys.length; i++) {
            // The event time is the loop index, so events keep their order, and all share down
            // time 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 0, ys[i], 0));
        }
        // The release is at the last move's y, so it adds no extra distance to the pull.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 0, 4000, 0));
        return calls;
    }

    @Test
    public void pullOnUnmarkedPageAddsBookmark()
    {
        Calls calls = pullDown(false);
        assertEquals(1, calls.added);
        assertEquals(0, calls.removed);
    }

    @Test
    public void pullOnMarkedPageRemovesBookmark()
    {
        Calls calls = pullDown(true);
        assertEquals(0, calls.added);
        assertEquals(1, calls.removed);
    }
}
