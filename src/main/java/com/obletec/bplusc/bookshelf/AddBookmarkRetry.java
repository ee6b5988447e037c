/*
 * Re-sends an add-bookmark request after the user accepts the retry on an error dialog. It reuses
 * the content id, chapter id and shouldHandle flag that the helper stored on its last addBookmark
 * call.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.login.LoginCallback;

final class AddBookmarkRetry implements LoginCallback {
    final ShelfBookmarkHelper owner;

    AddBookmarkRetry(ShelfBookmarkHelper shelfBookmarkHelper) {
        owner = shelfBookmarkHelper;
    }

    @Override
    public final void resendRequest(boolean needReSend) {
        // A false flag means the retry was declined, so nothing is sent. The resend always uses
        // start index 0 and the four-argument overload, which leaves the stored extraInfo
        // unchanged.
        if(needReSend){
            ShelfBookmarkHelper shelfBookmarkHelper = owner;
            Context context = owner.context;
            ((ShelfBookmarkHelper) (shelfBookmarkHelper)).addBookmark(((ShelfBookmarkHelper) (shelfBookmarkHelper)).contentId, 0, ((ShelfBookmarkHelper) (shelfBookmarkHelper)).chapterId, ((ShelfBookmarkHelper) (shelfBookmarkHelper)).shouldHandle);
        }
    }
}
