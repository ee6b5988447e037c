package com.obletec.bplusc.reader.localbook;

/**
 * Posted when the tool bar shows or hides: places the progress bar once the bar is laid out.
 */
final class LayoutRunnable implements Runnable {
    final BottomBarListener listener;

    LayoutRunnable(BottomBarListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.reader.toolbar.updateProgressPosition();
    }
}
