/*
 * MebObserver posts this ahead of the reload so that the reader sends its chapter list intent on
 * the UI thread.
 */
package com.obletec.bplusc.reader.book;

final class MebRestartRunnable implements
        Runnable {
    final MebObserver observer;

    MebRestartRunnable(MebObserver mebObserver) {
        this.observer = mebObserver;
    }

    @Override
    public void run() {
        observer.bookReader.sendChapterListIntent();
    }
}
