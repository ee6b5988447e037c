/*
 * Counts down to an end time on the elapsedRealtime clock, ticking once a second through the
 * Handler created with the timer. Each tick reports the remaining milliseconds to
 * onPositionChanged. When the end is reached it calls onPlaybackInfo once and stops rescheduling.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.SystemClock;

public final class TickTimer implements Runnable {
	
    private long endTime;
    private Handler handler;
    private boolean scheduled;
    private PositionListener listener;
    private long remaining;
    private boolean running = false;


    public TickTimer() {
    	handler = new Handler();
    }

    public final void setListener(PositionListener l) {
        listener = l;
    }

    public final void start(long duration) {
        long now = SystemClock.elapsedRealtime();
        running = true;
        endTime = now + duration;
        // scheduled keeps a restart from starting a second tick chain. A chain already pending
        // simply uses the new endTime.
        if (!scheduled) {
            handler.postDelayed(this, 1000);
            scheduled = true;
        }
    }

    public final void stop() {
        // With endTime 0, the next tick ends without calling the listener. The pending callback
        // itself is removed only by cancel.
        endTime = 0;
        running = false;
    }

    public final void run() {
        scheduled = false;
        if (endTime != 0) {
            long now = SystemClock.elapsedRealtime();
            remaining = endTime - now;
            if (endTime > now) {
                handler.postDelayed(this, 1000);
                scheduled = true;
                if (listener != null) {
                	listener.onPositionChanged(remaining);
                }
            } else {
            	running = false;
                if (listener != null) listener.onPlaybackInfo(this);
            }
        }
    }

    public final void cancel() {
        if (handler != null) {
        	handler.removeCallbacks(this);
            scheduled = false;
        }
    }

    /**
     * Call cancel before this, since with a null handler cancel can no longer remove a pending
     * tick. start must not be called afterwards.
     */
    public final void release() {
        handler = null;
        listener = null;
    }
}
