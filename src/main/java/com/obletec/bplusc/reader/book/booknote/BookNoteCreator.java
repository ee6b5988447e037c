/*
 * Rebuilds BookNote objects from a Parcel: createFromParcel reads eight strings and two ints in
 * one fixed sequence and passes them straight to the BookNote constructor, and newArray returns a
 * typed BookNote array of the requested size.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BookNote from a parcel, reading the fields in the order writeToParcel writes them.
 */
final class BookNoteCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String bookId = parcel.readString();
        String content = parcel.readString();
        String digest = parcel.readString();
        String chapterTitle = parcel.readString();
        // The two ints sit between the chapter title and the create time, so reading them anywhere
        // else would shift every later field.
        int startIndex = parcel.readInt();
        int endIndex = parcel.readInt();
        String createTime = parcel.readString();
        String modifyTime = parcel.readString();
        String author = parcel.readString();
        String remark = parcel.readString();
        return new BookNote(bookId, content, digest, chapterTitle, startIndex, endIndex, createTime, modifyTime,
                author, remark);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BookNote[size];
    }
}
