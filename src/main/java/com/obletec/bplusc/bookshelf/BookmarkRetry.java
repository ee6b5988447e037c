/*
 * Resends a delete for a single server bookmark id after the user confirms a retry. The reply goes
 * back through the helper's BookmarkHandler, which can offer yet another retry.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;

final class BookmarkRetry implements LoginCallback {
    final BookmarkHandler owner;
    private final String bookmarkId;

    BookmarkRetry(BookmarkHandler bookmarkHandler, String bookmarkString) {
        owner = bookmarkHandler;
        bookmarkId = bookmarkString;
    }

    @Override
    public final void resendRequest(boolean needReSend) {
        // Nothing is sent when the retry was declined. Otherwise the stored id is sent again under
        // the original key "bookmarkId".
        if(needReSend){
            Context context = owner.helper.context;
            Handler handler = owner.helper.handler;
            DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(handler);
            Bundle bundle = new Bundle();
            bundle.putString("bookmarkId", bookmarkId);
            presenter.send(bundle);
        }
    }
}
