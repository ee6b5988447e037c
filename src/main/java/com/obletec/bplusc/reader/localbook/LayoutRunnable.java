package com.obletec.bplusc.reader.localbook;

/**
 * Posted when the tool bar shows or hides: once the bar is laid out, it takes the area between
 * its bars (where a tap closes them) and places the progress bar.
 */
final class LayoutRunnable implements Runnable {
    final BottomBarListener listener;

    LayoutRunnable(BottomBarListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        LocalBookReader reader = listener.reader;
        // The root view's size is read when this runs, after the bar's layout, not when it was
        // posted.
        reader.toolbar.updateBounds(reader.rootView.getWidth(), reader.rootView.getHeight());
        reader.toolbar.updateProgressPosition();
    }
}
