/*
 * Finishes the given SupportActivity through endToFinish once the content has slid out.
 */
package com.obletec.bplusc.dragview;

final class FinishListener implements SlideOutListener {

    final SupportActivity activity;

    FinishListener(SupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSlideOut() {
        activity.endToFinish();
    }
}
