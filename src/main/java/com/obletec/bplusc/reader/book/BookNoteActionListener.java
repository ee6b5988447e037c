/*
 * Receives note actions from the reader's note popups and feeds them back into the
 * ReaderInteractiveHandler that owns it. Every callback first records the note as
 * owner.currentNote, which the login task and the delete-result handler read later. An added note
 * starts login; a removed note opens the note editor in modify mode.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.BookNoteListener;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperation;

final class BookNoteActionListener implements BookNoteListener {
	 final ReaderInteractiveHandler owner;
	 BookNoteActionListener(ReaderInteractiveHandler owner) {
		 this.owner = owner;
	 }
	 
	@Override
	public final void onNoteAdded(BookNote note) {
		// Stored first, so that NoteShareLoginTask, which is passed here as owner.loginCallback,
		// finds the note when its execute runs.
		owner.currentNote = note;
		LoginManager.loginForResult(owner.context, owner.loginCallback);
	}

	
	@Override
	public final void onNoteRemoved(BookNote note) {
		owner.currentNote = note;
		// A null note only clears currentNote and opens nothing.
		if (note != null) {
			Intent intentNote = new Intent(owner.context,
					BookNoteEditActivity.class);
			intentNote.putExtra(
					"CONTENT_ID_TAG", note.getBookId());
			intentNote.putExtra(
					"CHAPTER_ID_TAG", note
							.getChapterTitle());
			intentNote.putExtra(
					"NOTE_ID_TAG", note
							.getContent());
			intentNote.putExtra(
					"startPosition", note
							.getStartIndex());
			intentNote
					.putExtra("endPosition",
							note.getEndIndex());
			intentNote.putExtra("digest",
					note.getModifyTime());
			intentNote.putExtra("content",
					note.getAuthor());
			intentNote
					.putExtra("operate",
							BookNoteOperation.modify.toString());
			intentNote.putExtra("clientVerType",
					note.getCreateTime());
			intentNote.putExtra("from_Where",
					"BookReader");
			owner.context.startActivity(intentNote);
		}
	}

	@Override
	public final void onNoteChanged(BookNote note) {
		owner.currentNote = note;
	}
}
