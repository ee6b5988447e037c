package com.obletec.bplusc.share;

import java.io.Serializable;

/**
 * The book that a QQ share shows: its name, the chapter, the summary text, the author, the cover
 * image address (bigLogo) and a share link the book already carries. ShareDialog hands it to
 * TencentQQShareActivity as an intent extra under this class's name.
 */
public final class SharedBook implements Serializable {
    /**
     * Fixed so that the extra ShareDialog writes reads back as the same class version.
     */
    private static final long serialVersionUID = 1L;

    public String bookName;
    public String chapterName;
    public String description;
    public String authorName;
    public String bigLogo;
    public String shareUrl;

    /**
     * All six arguments are Strings; keep the field order, since a swapped pair still compiles.
     */
    public SharedBook(String bookName, String chapterName, String description, String authorName,
            String bigLogo, String shareUrl) {
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.description = description;
        this.authorName = authorName;
        this.bigLogo = bigLogo;
        this.shareUrl = shareUrl;
    }
}
