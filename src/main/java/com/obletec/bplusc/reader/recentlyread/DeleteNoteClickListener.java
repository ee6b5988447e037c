/*
 * Confirm button of a delete-note dialog. It closes the dialog and, when the owner's checkNetwork
 * passes, shows the loading dialog and sends a DeleteUserNotesPresenter request for the ids and
 * type given at construction. The reply goes to the owner's loadHandler, and the presenter is kept
 * in owner.deletePresenter.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DeleteNoteClickListener implements View.OnClickListener {
    DeleteNoteClickListener(MySpaceNoteView noteView, CustomAlertDialog customAlertDialog,
                            String contentId, String noteId, int typeId) {
        super();
        this.owner = noteView;
        this.noteDialog = customAlertDialog;
        this.contentId = contentId;
        this.noteId = noteId;
        this.noteType = typeId;
    }

    private final String contentId;
    private final String noteId;
    private final CustomAlertDialog noteDialog;
    final MySpaceNoteView owner;
    private final int noteType;

    @Override
    public final void onClick(View view) {
        // The dialog closes before the network check, so it is gone even when the check fails and
        // nothing is sent.
        this.noteDialog.dismiss();
        if (this.owner.checkNetwork()) {
            this.owner.loadingDialog.setMessage(this.owner.mParent.getString(R.string.recently_read_delete_dialog));
            this.owner.loadingDialog.show();
            this.owner.busy = false;
            DeleteUserNotesPresenter presenter = new DeleteUserNotesPresenter(this.owner.loadHandler);
            this.owner.deletePresenter = presenter;
            Bundle args = new Bundle();
            args.putString("contentId", this.contentId);
            args.putString("noteId", this.noteId);
            args.putInt("type", this.noteType);
            this.owner.deletePresenter.send(args);
        }
    }
}
