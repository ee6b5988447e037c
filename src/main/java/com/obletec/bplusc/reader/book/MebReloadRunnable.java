/*
 * Runs on the reader's UI handler after a failure has switched reading to online, and restarts
 * data fetching through startDataFetching2.
 */
package com.obletec.bplusc.reader.book;

final class MebReloadRunnable implements
        Runnable {
    final MebObserver observer;

    MebReloadRunnable(MebObserver mebObserver) {
        this.observer = mebObserver;
    }

    @Override
    public void run() {
        observer.bookReader.startDataFetching2();
    }
}
