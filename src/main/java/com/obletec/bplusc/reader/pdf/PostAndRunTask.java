/*
 * Worker-thread task that posts a PostStepOnUi step to the UI handler and blocks on a one-count
 * latch until that step releases it. Only after that does it run activity.pendingTask, still on
 * this worker thread.
 */
package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

final class PostAndRunTask implements Runnable {

    final PDFMainActivity activity;

    PostAndRunTask(PDFMainActivity pdfmainactivity) {
        super();
        activity = pdfmainactivity;
    }

    @Override
    public final  void run() {

        CountDownLatch _runSignal = new CountDownLatch(1);

        activity.uiHandler.post(new PostStepOnUi(this,_runSignal));

        try {
            _runSignal.await();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }

        activity.pendingTask.run();
    }
}
