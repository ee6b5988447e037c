/*
 * UI-thread half of PostAndRunTask: it always calls zoomSelectedView with false and hands over the
 * latch that the worker thread is waiting on.
 */
package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

final class PostStepOnUi implements Runnable {

    final PostAndRunTask _task;
    private final CountDownLatch latch;

    PostStepOnUi(PostAndRunTask postandruntask, CountDownLatch countdownlatch) {
        super();
        _task = postandruntask;
        latch = countdownlatch;
    }

    @Override
    public final void run() {
        _task.activity.gallery.zoomSelectedView(false, latch);
    }
}
