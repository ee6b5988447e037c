/*
 * Login callback for the note-load error dialog. Success reloads the book notes. Failure logs the
 * saved status, ends note loading, sets isCommentOpen and passes the status to the chapter list
 * view, the same steps as BookNoteLoadListener's failure branch.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;

final class NoteLoadResendListener implements LoginCallback {
	final BookNoteLoadListener owner;
	private final String status;

	NoteLoadResendListener(BookNoteLoadListener owner, String status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public final void resendRequest(boolean success) {
		if (success) {
			Logger.debug(owner.reader.logTag, "zxc BookNoteGetter.onLoadFail() 7071");
			owner.reader.loadBookNotes();
		} else {
			Logger.debug(owner.reader.logTag, "zxc BookNoteGetter.onLoadFail() status = "
			        + status);
			BookReader.finishNoteLoading(owner.reader);
			owner.reader.isCommentOpen = true;
			if (owner.reader.chapterListView != null) owner.reader.chapterListView.setNoteLoadStatus(status);
		}
	}
}
