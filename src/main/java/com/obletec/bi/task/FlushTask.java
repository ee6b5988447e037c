/*
 * Runnable that flushes the EventLogFile singleton, skipping the call when no instance is
 * available.
 */
package com.obletec.bi.task;

import com.obletec.bi.util.EventLogFile;

/**
 * @ClassName: FlushTask
 */
public final class FlushTask implements Runnable {
    @Override
    public void run() {
        if (EventLogFile.getInstance() != null) {
            EventLogFile.getInstance().flush();
        }
    }
}
