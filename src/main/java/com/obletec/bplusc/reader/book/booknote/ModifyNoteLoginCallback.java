/*
 * Resumes the delete chain after a login step. Success resends the current delete; failure passes
 * the stored status on, so the note leaves the list but stays in the reader.
 */
package com.obletec.bplusc.reader.book.booknote;

import com.obletec.bplusc.login.LoginCallback;

final class ModifyNoteLoginCallback implements LoginCallback {
    final BookNoteEditActivity activity;

    private final String content;

    ModifyNoteLoginCallback(BookNoteEditActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public final void resendRequest(boolean success) {
        if (success) {
            this.activity.sendDeleteNoteRequest();
        } else {
            this.activity.processDeleteNoteResult(this.content);
        }
    }
}
