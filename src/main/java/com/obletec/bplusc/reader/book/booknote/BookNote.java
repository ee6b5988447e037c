package com.obletec.bplusc.reader.book.booknote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A Parcelable note record that holds book, chapter and text-range fields, timestamps, author and
 * remark, filled through one of its constructors or its setters. writeToParcel writes ten of these
 * fields in a fixed order for CREATOR to read back. A second set of getters returns the same
 * fields under the names used by the reading space notes list.
 */
public class BookNote implements Parcelable {
    
    String bookId;
    String content;
    String digest;
    String chapterTitle;
    int startIndex;
    int endIndex;
    String createTime;
    String modifyTime;
    String author;
    String remark;
    /**
     * A raw List that only the items constructor sets and that getItems returns; it is not written
     * to the parcel.
     */
    List items;
    /**
     * Set only through setChapterName and not written to the parcel.
     */
    String chapterName;
    
    public BookNote() {
        
    }
    
    /**
     * Used for the reading space list with items; content, digest, createTime and remark stay
     * null.
     */
    public BookNote(String bookId, String chapterTitle, int startIndex,
            int endIndex, String modifyTime, String author, List items) {
        super();
        this.bookId = bookId;
        this.chapterTitle = chapterTitle;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.modifyTime = modifyTime;
        this.author = author;
        this.items = items;
    }
    
    /**
     * Takes createTime instead of items. Content stays null, so isEmpty is true until content is
     * set.
     */
    public BookNote(String bookId, String chapterTitle, int startIndex,
            int endIndex, String modifyTime, String author, String createTime) {
        super();
        this.bookId = bookId;
        this.chapterTitle = chapterTitle;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.modifyTime = modifyTime;
        this.author = author;
        this.createTime = createTime;
    }
    
    /**
     * Sets every field the parcel carries; items and chapterName stay null.
     */
    public BookNote(String bookId, String content, String digest,
            String chapterTitle, int startIndex, int endIndex,
            String createTime, String modifyTime, String author, String remark) {
        super();
        this.bookId = bookId;
        this.content = content;
        this.digest = digest;
        this.chapterTitle = chapterTitle;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.author = author;
        this.remark = remark;
    }

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getDigest() {
        return digest;
    }

    public final void setDigest(String digest) {
        this.digest = digest;
    }

    public final String getChapterTitle() {
        return chapterTitle;
    }

    public final void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public final int getStartIndex() {
        return startIndex;
    }

    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public final int getEndIndex() {
        return endIndex;
    }

    public final void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final String getModifyTime() {
        return modifyTime;
    }

    public final void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final boolean isEmpty() {
        // Emptiness is judged by content alone: null or zero-length content makes the note empty,
        // whatever digest or remark hold.
        return !(this.content != null && this.content.length() > 0);
    }
    
    /**
     * A raw Creator backed by BookNoteCreator; Android finds it by the field name CREATOR when it
     * unparcels.
     */
    public static final Parcelable.Creator CREATOR = new BookNoteCreator();
    
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        
        // A Parcel stores values without names, so the creator must read these ten values back in
        // exactly this order and with these types.
        parcel.writeString(bookId);
        parcel.writeString(content);
        parcel.writeString(digest);
        parcel.writeString(chapterTitle);
        parcel.writeInt(startIndex);
        parcel.writeInt(endIndex);
        parcel.writeString(createTime);
        parcel.writeString(modifyTime);
        parcel.writeString(author);
        parcel.writeString(remark);
        
    }

    /*
     * The notes list of the reading space reads the same values under the names of the notes
     * reply (see BookNoteLoader for where each one is stored).
     */
    public final String getContentId() {
        return bookId;
    }

    public final String getChapterId() {
        return chapterTitle;
    }

    public final String getNoteId() {
        // The note id lives in content, so any note with a non-empty note id is also not empty by
        // isEmpty.
        return content;
    }

    public final int getStartPosition() {
        return startIndex;
    }

    public final int getEndPosition() {
        return endIndex;
    }

    public final String getClientVerType() {
        return createTime;
    }

    /** The reading space stores the book's name as chapterName. */
    public final String getBookName() {
        return chapterName;
    }

    /** The note's own text, the share text when there is no quote. */
    public final String getText() {
        return digest;
    }

    public final List getItems() {
        // Returns the list as held; it is null unless the items constructor set it.
        return items;
    }

    /**
     * @return the chapterName
     */
    public final String getChapterName() {
        return chapterName;
    }

    /**
     * @param chapterName the chapterName to set
     */
    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
