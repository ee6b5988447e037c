/*
 * Mutable holder describing one book on the shelf, with plain getters and setters and no logic or
 * validation. Format, chapter name, progress and note can be set but have no getter in this class.
 */
package com.obletec.bplusc.util;

public final class ShelfBookInfo {
    /**
     * Defaults to 0 as an int field; nothing checks its range.
     */
    private int position;

    private String bookName = null;

    private String bookAuthor = null;

    private String coverUrl = null;

    private String format = null;

    private String chapterName = null;

    /**
     * Stays 0 until set; no range is enforced.
     */
    private int progress = 0;
    
    /**
     * Starts as an empty string, unlike the other text fields, which start as null.
     */
    private String note = "";

    private String bookId = null;

    private String filePath = null;

    private String imagePath = null;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }
    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
    
    public void setProgress(int progress) {
        this.progress = progress;
    }
    
    /**
     * Accepts null, which replaces the empty default.
     */
    public void setNote(String NoteString) {
        this.note = NoteString;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
