/*
 * Runnable that executes any StatisticsEvent; the event must not be null, as run has no check.
 */
package com.obletec.bi.task;

import com.obletec.bi.event.StatisticsEvent;

/**
 * @ClassName: EventTask
 */
public final class EventTask implements Runnable {
    private StatisticsEvent event;
    
    public EventTask(StatisticsEvent event) {
        this.event = event;
    }
    
    @Override
    public void run() {
        this.event.execute();
    }
}
