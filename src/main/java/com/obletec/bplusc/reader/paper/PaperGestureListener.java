/*
 * Turns gestures on the paper web view into playback commands. A mostly horizontal fling past the
 * view's pixel threshold calls onSwipeLeft or onSwipeRight, and a mostly vertical scroll past it
 * calls stop. Every case reads and writes the view's lastSwipeTime, so any accepted gesture blocks
 * all the others for 500 ms. The boolean results never matter here, because the view ignores the
 * detector's result and passes each touch on to the web view anyway.
 */
package com.obletec.bplusc.reader.paper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Date;

final class PaperGestureListener implements GestureDetector.OnGestureListener {
    final PaperScrollWebView view;
    
    PaperGestureListener(PaperScrollWebView view) {
        this.view = view;
    }
    
    @Override
    public final boolean onDown(MotionEvent ev) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY) {
        final float y1 = ev1.getY();
        final float x1 = ev1.getX();
        final float y2 = ev2.getY();
        final float x2 = ev2.getX();
        // The larger axis decides the direction; with a 720 px wide screen the threshold is 14 px,
        // so a move of 200 px left and 40 px down counts as a left swipe.
        if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
            // A positive x1 - x2 means the finger moved left.
            if (x1 - x2 > this.view.swipeThresholdPx) {
                //swipe left
                long swipeTime = new Date().getTime();
                long timeSinceLastSwipe = swipeTime - this.view.lastSwipeTime;
                // Gestures within 500 ms of the last accepted one are dropped; lastSwipeTime moves
                // only when a gesture is accepted.
                if (timeSinceLastSwipe > 500) {
                    this.view.lastSwipeTime = swipeTime;
                    this.view.listener.onSwipeLeft();
                }
            }
            else if (x2 - x1 > this.view.swipeThresholdPx) {
                //swipe right
                long swipeTime = new Date().getTime();
                long timeSinceLastSwipe = swipeTime - this.view.lastSwipeTime;
                if (timeSinceLastSwipe > 500) {
                    this.view.lastSwipeTime = swipeTime;
                    this.view.listener.onSwipeRight();
                }
            }
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent ev1, MotionEvent ev2, float distanceX, float distanceY) {
        final float y1 = ev1.getY();
        final float x1 = ev1.getX();
        final float y2 = ev2.getY();
        final float x2 = ev2.getX();
        // onScroll fires many times during one drag, always with the first down event as ev1, so
        // the 500 ms window keeps one drag from calling stop on every update.
        if (Math.abs(y1 - y2) > Math.abs(x1 - x2)) {
            // Up and down do the same thing here: stop playback.
            if (y1 - y2 > this.view.swipeThresholdPx) {
                //swipe up
                long swipeTime = new Date().getTime();
                long timeSinceLastSwipe = swipeTime - this.view.lastSwipeTime;
                if (timeSinceLastSwipe > 500) {
                    this.view.lastSwipeTime = swipeTime;
                    this.view.listener.stop();
                }
            }
            else if (y2 - y1 > this.view.swipeThresholdPx) {
                //swipe down
                long swipeTime = new Date().getTime();
                long timeSinceLastSwipe = swipeTime - this.view.lastSwipeTime;
                if (timeSinceLastSwipe > 500) {
                    this.view.lastSwipeTime = swipeTime;
                    this.view.listener.stop();
                }
            }
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
