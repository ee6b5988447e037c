/*
 * Posted when a 102 failure hits before the page is ready and there is no network; it shows the
 * first-chapter dialog.
 */
package com.obletec.bplusc.reader.book;

final class MebRetryRunnable implements
        Runnable {
    final MebObserver observer;

    MebRetryRunnable(MebObserver mebObserver) {
        this.observer = mebObserver;
    }

    @Override
    public void run() {
        observer.bookReader.showFirstChapterDialog();
    }
}
