package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the UI handler. Zoom mode turns on only above scale 1.0, and the waiting task stays
 * blocked until zoomSelectedView's side counts the latch down.
 */
final class ApplyDetectionOnUi implements Runnable {
	final ApplyDetectionTask task;
	private final CountDownLatch latch;

	ApplyDetectionOnUi(ApplyDetectionTask _task, CountDownLatch _latch) {
		super();
		task = _task;
		latch = _latch;
	}

	@Override
	public final void run() {
        if (task.handler.activity.getZoomScale() > 1.0F) {
            task.handler.activity.gallery.zoomSelectedView(true, latch);
        } else {
            task.handler.activity.gallery.zoomSelectedView(false, latch);
        }
    }
}
