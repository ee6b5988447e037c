/*
 * Drives PageFlipWidget with synthetic touches and direct flipToPage calls, then checks what it
 * draws and which PageChangeListener calls it makes, in what order. setUp builds the widget on a
 * 100 by 100 page. It installs a listener that appends one text entry per callback to events and
 * answers every flip request with allow. Tests read events by position or as one list string, so
 * both the order and the number of callbacks are checked.
 */
package com.neusoft.reader.ui.pageflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PageFlipWidgetTest {
    /**
     * Callback log in firing order, as "request", "commit", "complete" or "settle" followed by the
     * slot name. JUnit builds a new instance for each test, so every test starts with an empty
     * log.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Returned from onFlipRequested; a test sets it to false before touching, so the widget's flip
     * request is refused.
     */
    private boolean allow = true;
    private PageFlipWidget widget;

    @Before
    public void setUp() {
        PageBitmapManager manager = new PageBitmapManager(100, 100);
        // Red stands for the current page and blue for the next one, so the pixels read from a
        // frame show which page is drawn where.
        manager.getBitmap(PageSlot.CUR_PAGE).bitmap.eraseColor(Color.RED);
        manager.getBitmap(PageSlot.NEXT_PAGE).bitmap.eraseColor(Color.BLUE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = new PageFlipWidget(activity);
        widget.setPageSize(100, 100);
        widget.setPageChangeListener(new PageChangeListener() {
            @Override
            public boolean onFlipRequested(PageSlot direction) {
                events.add("request " + direction);
                return allow;
            }

            @Override
            public void onFlipCommitted(PageSlot slot) {
                events.add("commit " + slot);
            }

            @Override
            public void onFlipComplete(PageSlot direction, boolean flipped) {
                events.add("complete " + direction);
            }

            @Override
            public void onFlipSettled(PageSlot direction, int value) {
                events.add("settle " + direction);
            }
        });
    }

    /**
     * Sends one event at height 50, the middle of the page, with equal down and event times; only
     * the action and x change between calls.
     */
    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        widget.onTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    /**
     * Renders the widget's present state into a fresh 100 by 100 bitmap by calling onDraw
     * directly, with no layout or window involved.
     */
    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        widget.onDraw(new Canvas(frame));
        return frame;
    }

    @Test
    public void slidingLeftDrawsTheNextPageUnderTheCurrentOne() {
        touch(MotionEvent.ACTION_DOWN, 90);
        // A 60-pixel drag from x 90 to x 30 moves leftward, which the widget treats as a flip
        // toward NEXT_PAGE and reports to the listener first.
        touch(MotionEvent.ACTION_MOVE, 30);
        assertEquals("request NEXT_PAGE", events.get(0));
        Bitmap frame = frame();
        // Left of the finger, now at x 30, the current page still shows at x 10; to its right, at
        // x 80, the next page shows through.
        assertEquals(Color.RED, frame.getPixel(10, 50));
        assertEquals(Color.BLUE, frame.getPixel(80, 50));
    }

    @Test
    public void aRefusedFlipKeepsTheCurrentPage() {
        allow = false;
        touch(MotionEvent.ACTION_DOWN, 90);
        touch(MotionEvent.ACTION_MOVE, 30);
        // With the request refused, the same spot that turns blue in the drag test stays red.
        assertEquals(Color.RED, frame().getPixel(80, 50));
        widget.setAnimationType(AnimType.ANIM_NONE);
        widget.flipToPage(PageSlot.NEXT_PAGE);
        // A flip without animation that the listener refuses must not be reported as complete.
        assertFalse(events.contains("complete NEXT_PAGE"));
    }

    @Test
    public void withoutAnimationAFlipEndsAtOnce() {
        widget.setAnimationType(AnimType.ANIM_NONE);
        // Flipping to the page already shown fires no callback at all, not even a request.
        widget.flipToPage(PageSlot.CUR_PAGE);
        assertEquals(0, events.size());
        widget.flipToPage(PageSlot.NEXT_PAGE);
        // With ANIM_NONE, a flip to the next page fires only request and complete, with no commit
        // or settle between them.
        assertEquals("[request NEXT_PAGE, complete NEXT_PAGE]", events.toString());
    }
}
