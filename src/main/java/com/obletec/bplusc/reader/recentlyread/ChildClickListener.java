/*
 * Opens the reader at a note when a note row in the owner's expandable list is tapped. It finds
 * the note in owner.noteGroups by group and child position, finishes any open BookReader, then
 * starts a new one with the note's book and chapter ids. A return of true consumes the click, so
 * no default handling follows.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteList;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    ChildClickListener(MySpaceNoteView noteView) {
        super();
        this.owner = noteView;
    }

    final MySpaceNoteView owner;

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // With no groups loaded there is nothing to open, and the click is consumed.
        if (this.owner.noteGroups == null || this.owner.noteGroups.size() == 0) {
            return true;
        }
        // While the note menu is showing, a tap is consumed without opening anything.
        if (!this.owner.isNoteMenuShowing()) {
            if (groupPosition < this.owner.noteGroups.size()) {
                BookNote note = ((BookNoteList) this.owner.noteGroups.get(groupPosition)).getNote(childPosition);
                String bookId = note.getContentId();
                String chapterId = note.getChapterId();
                int chapterIndex = note.getStartPosition();
                // Both ids are needed to open a book. A missing or empty id ends the handling
                // here, with the click consumed.
                if (bookId == null ||
                        bookId.length() == 0 ||
                        chapterId == null ||
                        chapterId.length() == 0) {
                    return true;
                }
                // Any running reader instance is finished before the new one starts.
                if (BookReader.getInstance() != null) {
                    BookReader.getInstance().finish();
                }
                Intent intent = new Intent(this.owner.context, BookReader.class);
                intent.putExtra("CONTENT_ID_TAG", bookId);
                intent.putExtra("CHAPTER_ID_TAG", chapterId);
                intent.putExtra("BOOKNAME_TAG", note.getBookName());
                intent.putExtra("BLOCK_ID_TAG", "-1");
                intent.putExtra("CHAPTER_NUM_TAG", chapterIndex);
                intent.putExtra("from_Where", "MySpaceNote");
                this.owner.context.startActivity(intent);
                this.owner.dismissNoteMenu();
            }
            // Returns false after opening a book, and also when groupPosition is past the end of
            // noteGroups.
            return false;
        }
        return true;
    }
}
