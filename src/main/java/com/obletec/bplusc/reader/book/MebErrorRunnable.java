/*
 * MebObserver posts this to the reader's UI handler when a failure leaves no chapter id to reload
 * online. It shows the file error toast and exits the reader.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;

final class MebErrorRunnable implements
        Runnable {
    final MebObserver observer;

    MebErrorRunnable(MebObserver mebObserver) {
        this.observer = mebObserver;
    }

    @Override
    public void run() {
        Toast.makeText(observer.bookReader.context, R.string.meb_file_error, Toast.LENGTH_SHORT).show();
        observer.bookReader.exitReader();
    }
}
