/*
 * Retries the remaining-chapters fetch after its error dialog and resumes where the gathered
 * chapters end, or reports an error when offline; nothing is sent while a full refetch runs.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.login.LoginCallback;

final class ChapterRetryListener implements LoginCallback {
    final ChapterListLoader owner;

    // ==========error dialog handle==========//
    ChapterRetryListener(ChapterListLoader loader) {
        owner = loader;
    }

    @Override
    public final void resendRequest(boolean isConnected) {
        if (owner.refreshMode) {
            owner.loadingRemain = false;
            owner.remainFinished = false;
            owner.remainList = null;
            owner.remainLoaded = 0;
        } else {
            if (isConnected) {
                // When nothing has been gathered yet, setRefreshing restarts the fetch after
                // loadedIndex and keeps the current refreshing flag.
                if (owner.remainList == null) {
                    owner.setRefreshing(owner.refreshing);
                } else {
                    int c = owner.remainList.getTotalCount();
                    // Resumes after the chapters held plus those gathered: loadedIndex 100,
                    // remainLoaded 40 and a total of 300 give start 141, count 160.
                    int start = owner.remainLoaded + owner.loadedIndex;
                    owner.sendRemainChapterList(start + 1, c - start);
                }
            } else {
                owner.loadingRemain = false;
                owner.remainFinished = false;
                owner.remainList = null;
                // Error (2) tagged as a remaining-chapters result (5).
                owner.sendMessage(2, 5, null);
            }
        }
    }

}
