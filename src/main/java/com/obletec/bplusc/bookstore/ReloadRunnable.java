/*
 * Runnable that, when run, asks the book store view to show the sign-in panel if needed.
 */
package com.obletec.bplusc.bookstore;

/**
 * 重新加载
 * 
 */
final class ReloadRunnable implements Runnable {
    final BookStoreMainView mainView;

    ReloadRunnable(BookStoreMainView bookStoreMainView) {
        mainView = bookStoreMainView;
    }

    @Override
    public void run() {
        mainView.showSignIfNeeded();
    }
}
