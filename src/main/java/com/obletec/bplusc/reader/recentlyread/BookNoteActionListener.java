/*
 * Reacts to the three callbacks from a note's menu on behalf of a MySpaceNoteView. onNoteAdded
 * hands off to login with the view's actionLoginCallback. onNoteRemoved opens BookNoteEditActivity
 * in modify mode. onNoteChanged sends a delete request whose reply is delivered to the view's
 * loadHandler.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.BookNoteListener;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperation;

/**
 * Handles share, edit and delete actions on a note. Each one first stores the note in
 * owner.selectedNote.
 */
final class BookNoteActionListener implements BookNoteListener {
    BookNoteActionListener(MySpaceNoteView noteView) {
        super();
        this.owner = noteView;
    }

    final MySpaceNoteView owner;

    @Override
    public final void onNoteAdded(BookNote note) {
        this.owner.selectedNote = note;
        // Nothing more happens here; selectedNote is set before the login call, so it is already
        // in place when the callback runs.
        LoginManager.loginForResult(this.owner.context, this.owner.actionLoginCallback);
    }

    @Override
    public final void onNoteRemoved(BookNote note) {
        this.owner.selectedNote = note;
        // A null note only updates selectedNote; no screen opens and the menu stays up.
        if (note != null) {
            Intent intent = new Intent(this.owner.context, BookNoteEditActivity.class);
            intent.putExtra("CONTENT_ID_TAG", note.getContentId());
            intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
            intent.putExtra("NOTE_ID_TAG", note.getNoteId());
            intent.putExtra("startPosition", note.getStartPosition());
            intent.putExtra("endPosition", note.getEndPosition());
            intent.putExtra("digest", note.getModifyTime());
            intent.putExtra("content", note.getAuthor());
            // The operate extra puts the edit screen in modify mode for the note named by the
            // content, chapter and note ids; from_Where names the calling screen.
            intent.putExtra("operate", BookNoteOperation.modify.toString());
            intent.putExtra("clientVerType", note.getClientVerType());
            intent.putExtra("from_Where", "MySpaceNote");
            this.owner.context.startActivity(intent);
            // The menu is dismissed after startActivity, so it is not left open when the user
            // returns.
            this.owner.dismissNoteMenu();
        }
    }

    @Override
    public final void onNoteChanged(BookNote note) {
        this.owner.selectedNote = note;
        // Two checks run, the global NetState flag and then the view's own checkNetwork. Only a
        // NetState failure shows the toast here; a false from checkNetwork just stops, with no
        // message from this method.
        if (NetState.getInstance().isConnected()) {
            if (this.owner.checkNetwork()) {
                this.owner.loadingDialog.setMessage(this.owner.mParent.getString(R.string.recently_read_delete_dialog));
                this.owner.loadingDialog.show();
                this.owner.busy = false;
                // deleteType is stored on the view as 3, and the same value is sent as type in the
                // bundle.
                this.owner.deleteType = 3;
                DeleteUserNotesPresenter presenter =
                        new DeleteUserNotesPresenter(this.owner.loadHandler);
                // Stored in the view's deletePresenter, replacing any earlier presenter there.
                this.owner.deletePresenter = presenter;
                Bundle bundle = new Bundle();
                bundle.putString("contentId", note.getContentId());
                bundle.putString("noteId", note.getNoteId());
                bundle.putInt("type", this.owner.deleteType);
                this.owner.deletePresenter.send(bundle);
            }
        } else {
            Toast.makeText(this.owner.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
