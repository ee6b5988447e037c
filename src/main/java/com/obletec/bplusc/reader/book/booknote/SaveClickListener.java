/*
 * Handles a press of the save button. It shows a non-cancelable loading dialog, then starts the
 * request for the activity's operation. In add mode from the reader it first deletes the reader's
 * current notes, and the add follows once none remain; in add mode elsewhere it adds at once. Any
 * other operation truncates and escapes the text, then sends one update request and keeps its
 * presenter on the activity for a resend after login.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.UpdateUserNotePresenter;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;

final class SaveClickListener implements View.OnClickListener {

    final BookNoteEditActivity activity;

    SaveClickListener(BookNoteEditActivity bookNoteEditActivity) {
        this.activity = bookNoteEditActivity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is created once and then reused, so repeated clicks do not stack dialogs.
        if ((this.activity.loadingDialog == null)) {
            this.activity.loadingDialog = new LoadingDialog(this.activity);
            this.activity.loadingDialog.setMessage(this.activity.getString(R.string.loading_inprocess));
            this.activity.loadingDialog.setCancelable(false);
            this.activity.loadingDialog.setCancelCallback(new DialogCancelListener(this.activity));
        }
        if (!this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.show();
        }
        switch (this.activity.operation) {
            case add:
                if (this.activity.isFromBookReader()) {
                    // false means no note needs deleting, so the add is sent now. true means the
                    // add waits for the delete replies.
                    if (!this.activity.sendDeleteNoteRequest()) {
                        this.activity.sendAddNoteRequest();
                    }
                    return;
                }
                this.activity.sendAddNoteRequest();

                return;
            default:
                // Without a noteId, the reader is asked for the note at this chapter and position
                // range. Outside the reader the id stays empty.
                if (((this.activity.noteId == null) || (this.activity.noteId.length() == 0))
                        && (this.activity.isFromBookReader())) {
                    // 查找NoteId
                    this.activity.noteId = BookReader.getInstance().findNoteText(this.activity.chapterId, this.activity.startPosition, this.activity.endPosition);
                }

                String contentTmp = this.activity.contentView.getText().toString();

                if (contentTmp == null) {
                    contentTmp = "";
                }

                // 如果过长，截断后保存
                if (this.activity.digest.length() > 256) {
                    this.activity.digest = this.activity.digest.substring(0, 255);

                }
                if (contentTmp.length() > 256) {
                    this.activity.content = contentTmp.substring(0, 255);

                } else {
                    this.activity.content = contentTmp;

                }
                String digestTmp = this.activity.digest.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
                contentTmp = this.activity.content.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
                Bundle bundle = new Bundle();
                bundle.putString("contentId", this.activity.contentId);
                bundle.putString("noteId", this.activity.noteId);
                bundle.putString("chapterId", this.activity.chapterId);
                bundle.putString("startPosition", String.valueOf(this.activity.startPosition));
                bundle.putString("endPosition", String.valueOf(this.activity.endPosition));
                bundle.putString("clientVerType", this.activity.clientVerType);
                bundle.putString("quote", digestTmp);
                bundle.putString("content", contentTmp);
                // noteContent is the escaped quote followed directly by the escaped note text.
                bundle.putString("noteContent", digestTmp + contentTmp);

                Context context = activity.context;

                Handler handler = this.activity.handler;
                // Stored so SendNoteLoginCallback can resend this exact request after login; each
                // click replaces it.
                this.activity.requestPresenter = new UpdateUserNotePresenter(handler);

                this.activity.requestPresenter.send(bundle);
                Logger.debug("CMActivity", "sendGetUpdateUserNoteRequest");
                break;
        }

    }
}
