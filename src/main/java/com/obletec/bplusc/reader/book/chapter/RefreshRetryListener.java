/*
 * Retries the full refetch from its error dialog. If nothing has been gathered it restarts from
 * the beginning; otherwise it asks for the rest after refreshIndex, so 200 of 500 gives start 201,
 * count 300. If refresh mode has already ended it only clears the refresh state. When offline it
 * ends refresh mode and reports an error tagged FROM_REFRESH.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.login.LoginCallback;

final class RefreshRetryListener implements LoginCallback {
    final ChapterListLoader owner;

    RefreshRetryListener(ChapterListLoader loader) {
        owner = loader;
    }

    @Override
    public final void resendRequest(boolean isConnected) {
        if (!owner.refreshMode) {
            owner.refreshList = null;
            owner.refreshCount = 0;
            owner.refreshIndex = 0;
        } else if (isConnected) {
            if (owner.refreshList == null) {
                owner.sendRefreshChapterList(-1, 20000);
            } else {
                int start = owner.refreshIndex + 1;
                int count = owner.refreshCount - owner.refreshIndex;
                owner.sendRefreshChapterList(start, count);
            }
        } else {
            owner.refreshMode = false;
            owner.refreshList = null;
            owner.refreshCount = 0;
            owner.refreshIndex = 0;
            owner.sendMessage(2, 7, null);
        }
    }

}
