/*
 * Resumes work after a login prompt. On success, action 67 reloads chapters and any other action
 * just hides the loading view. On cancel, it hides loading and may roll back the page counter.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;

final class LoginRetryCallback implements LoginCallback {
    final ListeningChapterListView owner;
    private final int actionCode;

    LoginRetryCallback(ListeningChapterListView listview, int code) {
        owner = listview;
        actionCode = code;
    }

    @Override
    public final void resendRequest(boolean isSuccess) {
        if (isSuccess) {
            // success logined, request data
            if (actionCode == 67) {
                owner.requestChapters();
            } else {
                owner.hideLoading();
            }
        } else {
            // user login canceled
            owner.hideLoading();
            // After a cancelled page load that was not the first load, currentPage returns to
            // lastLoadedPage, so it again names the last page that actually loaded.
            if (!owner.isFirstLoad && actionCode == 67) {
                owner.currentPage = owner.lastLoadedPage;
            }
        }
    }
}
