/*
 * Resumes note loading for a MySpaceNoteView after a login attempt.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.LoginCallback;

final class LoginResultCallback implements LoginCallback {
    LoginResultCallback(MySpaceNoteView noteView, int requestCode) {
        super();
        this.owner = noteView;
        this.requestCode = requestCode;
    }

    private final int requestCode;
    final MySpaceNoteView owner;

    @Override
    public final void resendRequest(boolean isSuccess) {
        // After a successful login, only request code 96 reloads, and only when no page load is
        // running or a refresh was asked for. After a failed login during the first load, a
        // hosting NoteBookActivity is finished.
        if (isSuccess) {
            if (this.requestCode == 96 && (!this.owner.loadingMore || this.owner.refreshRequested)) {
                // The load-more footer is hidden before the notes are requested again.
                this.owner.hideLoadMoreFooter();
                this.owner.requestNotes();
            }
        } else if (this.owner.firstLoad && this.owner.context != null
                && this.owner.context instanceof NoteBookActivity) {
            ((NoteBookActivity) this.owner.context).finish();
        }
    }
}
