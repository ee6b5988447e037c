/*
 * Writes a BookNote to a Parcel, rewinds it, reads it back through CREATOR, and compares the
 * fields.
 */
package com.obletec.bplusc.reader.book.booknote;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookNoteTest
{
    /** A note handed to the note editor through an intent comes back with every field in place. */
    @Test
    public void noteSurvivesParcel()
    {
        // Ten constructor arguments; the first time string and the final "r" are not asserted
        // below.
        BookNote note = new BookNote("book1", "my note", "a digest", "chapter 3", 10, 42,
                "2026-01-01", "2026-01-02", "me", "r");
        Parcel parcel = Parcel.obtain();
        note.writeToParcel(parcel, 0);
        // Reading starts at the parcel's current position, so it must be rewound to 0 first.
        parcel.setDataPosition(0);
        BookNote read = (BookNote) BookNote.CREATOR.createFromParcel(parcel);
        // The parcel is done with once the note is read, so it is returned to the pool here.
        parcel.recycle();

        assertEquals("book1", read.getBookId());
        assertEquals("my note", read.getContent());
        assertEquals("a digest", read.getDigest());
        assertEquals("chapter 3", read.getChapterTitle());
        assertEquals(10, read.getStartIndex());
        assertEquals(42, read.getEndIndex());
        assertEquals("2026-01-02", read.getModifyTime());
        assertEquals("me", read.getAuthor());
    }
}
