/*
 * Adapts RefreshCallback for the book store view: each refresh redraws the user tab, then offers
 * the sign-in panel if needed.
 */
package com.obletec.bplusc.bookstore;

/**
 * 书城刷新监听
 *
 */
final class BookStoreRefreshListener implements RefreshCallback {

    final BookStoreMainView mainView;

    BookStoreRefreshListener(BookStoreMainView bookStoreMainView) {
        mainView = bookStoreMainView;
    }

    @Override
    public final void onRefresh() {
        mainView.refreshUserTab();
        mainView.showSignIfNeeded();
    }

}
