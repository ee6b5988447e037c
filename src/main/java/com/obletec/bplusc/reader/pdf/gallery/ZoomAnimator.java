/*
 * Performs one frame of a zoom started by PdfImageView.animateScale. It reposts itself on the
 * view's handler until 200 ms have passed, then asks the view for a tile refresh.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import java.util.concurrent.CountDownLatch;

final class ZoomAnimator implements Runnable {

    private final float durationMs;
    private final long startTime;
    private final float startScale;
    private final float scaleStep;
    private final float translateX;
    private final float translateY;
    private final CountDownLatch doneLatch;
    final PdfImageView owner;

    ZoomAnimator(PdfImageView owner, long startTime, float oldScale,
            float incrementScale, float transX, float transY, CountDownLatch doneSignal) {
        this.owner = owner;
        durationMs = 200.0F;
        this.startTime = startTime;
        this.startScale = oldScale;
        this.scaleStep = incrementScale;
        this.translateX = transX;
        this.translateY = transY;
        this.doneLatch = doneSignal;
    }

    /**
     * The scale is the start plus the per-millisecond step times the elapsed time capped at 200,
     * so the last frame lands exactly on the target. Starting from 1.0 with a step of 0.01, 100 ms
     * gives 2.0. The latch, if given, is counted down after each frame.
     */
    public final void run() {
        long currentTime = System.currentTimeMillis();
        float stepIndex = Math.min(durationMs, currentTime - startTime);
        float result = startScale + scaleStep * stepIndex;
        owner.scaleAt(result, translateX, translateY);
        if (stepIndex < durationMs) {
            owner.handler.post(this);
        } else {
            owner.scheduleRefresh();
        }
        if (doneLatch != null) {
            doneLatch.countDown();
        }
    }
}
