/*
 * Runnable that executes a LogEvent, writing it to the log file; a null event is only reported in
 * the debug log.
 */
package com.obletec.bi.task;

import com.obletec.bi.event.LogEvent;
import com.obletec.bi.util.Logger;

/**
 * @ClassName: DelayEventTask
 */
public final class DelayEventTask implements Runnable {
    private LogEvent event = null;
    
    public DelayEventTask(LogEvent event) {
        this.event = event;
    }
    
    @Override
    public void run() {
        if (event == null) {
            Logger.debug("CommonThreadRunnable", "delayEvent is null");
        } else {
            this.event.execute();
        }
    }
}
