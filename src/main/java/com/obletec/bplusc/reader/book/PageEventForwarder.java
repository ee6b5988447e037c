/*
 * Hands each share action chosen in the share UI straight to the display view's
 * contentListener.onEvent.
 */
package com.obletec.bplusc.reader.book;

final class PageEventForwarder implements OnShareActionListener {
    final ContentDisplayView displayView;

    PageEventForwarder(ContentDisplayView displayView) {
        this.displayView = displayView;
    }

    @Override
    public final void onActionSelected(ShareAction action) {
        this.displayView.contentListener.onEvent(action);
    }
}
