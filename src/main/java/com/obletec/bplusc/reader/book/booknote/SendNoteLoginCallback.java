/*
 * Resumes an update save after a login step. Success resends the stored update request. On
 * failure, or when clear has removed the presenter, it hides the loading dialog and shows a
 * network-error toast, unless the stored password is empty.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

final class SendNoteLoginCallback implements LoginCallback {
    final BookNoteEditActivity activity;

    SendNoteLoginCallback(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean success) {
        if ((success) && (this.activity.requestPresenter != null)) {
            this.activity.requestPresenter.resend();
            return;
        }
        this.activity.hideLoadingDialog();
        if (!LoginModel.getInstance().isPasswordEmpty())
            Toast.makeText(this.activity.context, this.activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
    }
}
