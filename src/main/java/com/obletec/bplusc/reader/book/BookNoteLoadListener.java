/*
 * Receives the result of loading a BookReader's notes. On success it stores the list, ends note
 * loading, clears isCommentOpen, refreshes notes and reports status "0" to the chapter list view.
 * On failure it ends loading, sets isCommentOpen and passes the error on as the status.
 */
package com.obletec.bplusc.reader.book;

import java.util.List;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.reader.book.booknote.LoadCallback;
import com.obletec.bplusc.util.Logger;

final class BookNoteLoadListener implements LoadCallback {
	final BookReader reader;

	BookNoteLoadListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onLoadFinished(List noteList) {
		Logger.debug(reader.logTag,
		         "zxc BookNoteGetter.onLoadSuccess noteList = " + noteList.size());
		reader.bookNotes = noteList;
		BookReader.finishNoteLoading(reader);
		reader.isCommentOpen = false;
		reader.refreshNotes();
		if (reader.chapterListView != null) reader.chapterListView.setNoteLoadStatus("0");
	}

	@Override
	public final void onLoadFailed(String error) {
		// The status "7071" is the one exception: it opens an error dialog whose
		// NoteLoadResendListener either reloads the notes or falls back to the failure steps
		// below.
		if (error != null && error.equalsIgnoreCase("7071")) {
			new ErrorDialogManager(reader.context).showError(error,
			                                                 new NoteLoadResendListener(this,
			                                                                            error));
		} else {
			Logger.debug(reader.logTag, "zxc BookNoteGetter.onLoadFail() status = " + error);
			BookReader.finishNoteLoading(reader);
			reader.isCommentOpen = true;
			if (reader.chapterListView != null) reader.chapterListView.setNoteLoadStatus(error);
		}
	}
}
