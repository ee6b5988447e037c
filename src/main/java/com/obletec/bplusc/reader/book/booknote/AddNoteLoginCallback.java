/*
 * Resumes an add-note save after the login step started for status 7071 on the add reply. On
 * success it sends the whole add request again; otherwise it closes the loading dialog and shows a
 * network-error toast, unless the stored password is empty.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

final class AddNoteLoginCallback implements LoginCallback {

    final BookNoteEditActivity activity;

    AddNoteLoginCallback(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean isSuccess) {
        if (isSuccess) {
            this.activity.sendAddNoteRequest();
        } else {
            this.activity.hideLoadingDialog();
            if (!LoginModel.getInstance().isPasswordEmpty()) {
                Toast.makeText(this.activity.context, this.activity.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
