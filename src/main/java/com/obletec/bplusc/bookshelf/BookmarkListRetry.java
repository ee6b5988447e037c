/*
 * Resends a batch bookmark delete for a stored list of ids once the user agrees to retry. The
 * reply goes to the helper's BookmarkHandler, so a second failure can offer another retry.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.BatchDeleteBookmarkPresenter;

import java.util.ArrayList;

final class BookmarkListRetry implements LoginCallback {
    final BookmarkHandler owner;
    private final ArrayList bookmarkIds;

    BookmarkListRetry(BookmarkHandler bookmarkHandler, ArrayList bookmarkList) {
        owner = bookmarkHandler;
        bookmarkIds = bookmarkList;
    }

    @Override
    public final void resendRequest(boolean needReSend) {
        // The same list object that failed is sent again unchanged, under the key "bookmarkIds"
        // that the original batch request used.
        if(needReSend){
            Context context = owner.helper.context;
            Handler handler = owner.helper.handler;
            BatchDeleteBookmarkPresenter presenter = new BatchDeleteBookmarkPresenter(handler);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("bookmarkIds", bookmarkIds);
            presenter.send(bundle);
        }
    }
}
