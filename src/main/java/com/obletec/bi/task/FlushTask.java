package com.obletec.bi.task;

import com.obletec.bi.util.Initializer;

/**
 * @ClassName: FlushTask
 */
public final class FlushTask implements Runnable {
    @Override
    public void run() {
        // Skips silently when Initializer has no instance yet.
        if (Initializer.getInstance() != null) {
            Initializer.getInstance().flush();
        }
    }
}
