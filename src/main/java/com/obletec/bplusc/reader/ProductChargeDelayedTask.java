/*
 * Runnable that calls ProductChargeActivity.access$1000 with the ChapterProductRichInfo instance,
 * so that the call can be scheduled on a handler or view.
 */
package com.obletec.bplusc.reader;

final class ProductChargeDelayedTask implements Runnable {
    final ChapterProductRichInfo activity;

    ProductChargeDelayedTask(ChapterProductRichInfo productChargeActivity) {
        super();
        this.activity = productChargeActivity;
    }

    @Override
    public final void run() {
        ProductChargeActivity.access$1000(this.activity);
    }
}
