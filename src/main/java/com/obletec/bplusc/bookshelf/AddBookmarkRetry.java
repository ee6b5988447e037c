package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Login callback that repeats the last add-bookmark request from position 0. It uses the content
 * id, chapter id and shouldHandle value stored on the helper.
 */
final class AddBookmarkRetry implements LoginCallback {
    final ShelfBookmarkHelper owner;

    AddBookmarkRetry(ShelfBookmarkHelper shelfbookmarkhelper) {
        owner = shelfbookmarkhelper;
    }

    @Override
    public final void resendRequest(boolean needReSend) {
        // Nothing is resent unless the callback reports needReSend.
        if(needReSend){
            ShelfBookmarkHelper shelfbookmarkhelper = owner;
            Context context = owner.context;
            ((ShelfBookmarkHelper) (shelfbookmarkhelper)).addBookmark(((ShelfBookmarkHelper) (shelfbookmarkhelper)).contentId, 0, ((ShelfBookmarkHelper) (shelfbookmarkhelper)).chapterId, ((ShelfBookmarkHelper) (shelfbookmarkhelper)).shouldHandle);
        }
    }
}
