/*
 * Holds a reference to a scrollable indicator bar; running it does nothing.
 */
package com.obletec.bplusc.reader.widget;

final class IdleRunnable implements Runnable {
    final ScrollableIndicatorBar bar;

    IdleRunnable(ScrollableIndicatorBar bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
    }
}
