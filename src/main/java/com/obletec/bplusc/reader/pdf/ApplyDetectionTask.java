/*
 * Runs on a worker thread and waits there for a step on the UI thread. It posts an
 * ApplyDetectionOnUi step to the activity's UI handler with a fresh one-count latch, then blocks
 * until that step releases it.
 */
package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

final class ApplyDetectionTask implements Runnable {

    final ToolbarActionHandler handler;

    ApplyDetectionTask(ToolbarActionHandler toolbaractionhandler) {
        super();
        handler = toolbaractionhandler;
    }

    @Override
    public final void run() {

        CountDownLatch _runSignal = new CountDownLatch(1);

        handler.activity.uiHandler.post(new ApplyDetectionOnUi(this,_runSignal));

        try {
            // If the wait is interrupted, the InterruptedException is rethrown unchecked, so run()
            // never returns normally before the latch reaches zero.
            _runSignal.await();        
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

}
