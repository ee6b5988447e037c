/*
 * LoginRequiredAction that turns the reader's current text selection into a new book note and
 * opens BookNoteEditActivity for it. It passes the note's positions, digest and content, with the
 * add operation. The page flip is reset at the end whether or not the editor opened.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperation;

final class NoteEditTask extends LoginRequiredAction
{
    final BookReader reader;

    NoteEditTask(BookReader bookReader)
    {
        this.reader = bookReader;
    }

    @Override
	public final void execute()
    {
        // No note is created when there is no selection or no current page. Only the reset below
        // runs.
        if (!(this.reader.textSelection == null || this.reader.currentPage == null))
        {
            String chapterId = this.reader.chapterId;
            // Selection offsets pass through the current page's transformOffset before they are
            // stored.
            int startPosition = this.reader.currentPage.transformOffset(this.reader.textSelection.getPage());
            int endPosition = this.reader.currentPage.transformOffset(this.reader.textSelection.getOffset());
            String selectedText = this.reader.textSelection.getText();
			// The created note is kept on the reader, and the intent extras below are read back
			// from that note rather than from the raw selection.
			this.reader.bookNote = BookReader.createBookNote(this.reader, chapterId,
					startPosition,
                    endPosition, 
                    selectedText);
            Intent intent = new Intent(this.reader, BookNoteEditActivity.class);
            intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
            intent.putExtra("startPosition", this.reader.bookNote.getStartIndex());
            intent.putExtra("endPosition", this.reader.bookNote.getEndIndex());
            intent.putExtra("digest", this.reader.bookNote.getDigest());
            intent.putExtra("content", this.reader.bookNote.getContent());
            intent.putExtra("operate", BookNoteOperation.add.toString());  
            intent.putExtra("CHAPTER_ID_TAG", this.reader.bookNote.getChapterTitle());
            intent.putExtra("from_Where", "BookReader");
            intent.putExtra("clientVerType", "0");
            this.reader.startActivity(intent);
        }
        this.reader.resetPageFlip();
    }
}
