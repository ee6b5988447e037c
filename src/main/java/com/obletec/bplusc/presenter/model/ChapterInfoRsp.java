/*
 * Holds one chapter's reply data as plain fields. Chapter identity and paging numbers are public
 * fields with no accessors. Book and volume descriptors, navigation ids for the neighbouring and
 * boundary chapters, page details, a signature and three raw lists sit behind setters and, for
 * most, getters. No method checks or derives a value: each setter stores exactly what it is given,
 * and each list setter keeps the caller's list object itself. The lists are untyped, so nothing
 * here fixes what kind of element they hold.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

public class ChapterInfoRsp
{
    /**
     * Public and without accessors, like the four fields after it, so callers read and write them
     * directly; a new instance has null strings and zero counts.
     */
    public String chapterId;
    public int chapterCount;
    /**
     * No check ties startIndex to endIndex or to chapterCount; all three start at 0 and take any
     * int, negative included.
     */
    public int startIndex;
    public int endIndex;
    public String chapterName;
    
    private String volumeId;
    private String volumeName;
    private String bookId;
    private String bookName;
    private String authorName;
    private String coverUrl;
    private String chapterUrl;
    private String contentUrl;
    /**
     * The previous, next, first and last ids are independent strings set one at a time; nothing
     * keeps them consistent with chapterId or with each other.
     */
    private String previousChapterId;
    private String nextChapterId;
    private String firstChapterId;
    private String lastChapterId;
    private boolean free;
    private String extra;
    
    /**
     * Starts as "1" rather than null, so getVersion returns "1" until setVersion replaces it, and
     * setVersion(null) makes it null.
     */
    private String version = "1";
    
    private String pageUrl;
    private String pageTitle;
    
    /**
     * Held exactly as set; no method here computes it or compares it against the other fields.
     */
    private String signature;
    
    /**
     * Raw lists with no element type, so whoever reads them must cast each element to the type the
     * filler used.
     */
    private ArrayList blocks;
    private ArrayList contents;
    private ArrayList streams;
    
    public final String getSignature() {
        return signature;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }
    
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through this object.
     */
    public final void setBlocks(ArrayList blocks)
    {
        this.blocks = blocks;
    }
    
    public final void setContents(ArrayList contents)
    {
        this.contents = contents;
    }

    public final void setStreams(ArrayList streams) {
        this.streams = streams;
    }
    
    /**
     * Returns the stored list itself, or null if setContents was never called, so callers must
     * check for null before iterating.
     */
    public final ArrayList getContents()
    {
        return contents;
    }

    public final ArrayList getStreams() {
        return streams;
    }

    public final String getPageUrl()
    {
        return pageUrl;
    }

    public final void setPageUrl(String pageUrl)
    {
        this.pageUrl = pageUrl;
    }

    public final String getPageTitle()
    {
        return pageTitle;
    }

    public final void setPageTitle(String pageTitle)
    {
        this.pageTitle = pageTitle;
    }

    public final void setNextChapterId(String nextChapterId)
    {
        this.nextChapterId = nextChapterId;
    }

    public final void setPreviousChapterId(String previousChapterId)
    {
        this.previousChapterId = previousChapterId;
    }

    public final void setVolumeId(String volumeId)
    {
        this.volumeId = volumeId;
    }

    public final void setVolumeName(String volumeName)
    {
        this.volumeName = volumeName;
    }

    public final void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public final void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public final void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public final void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public final void setChapterUrl(String chapterUrl)
    {
        this.chapterUrl = chapterUrl;
    }

    public final void setContentUrl(String contentUrl)
    {
        this.contentUrl = contentUrl;
    }

    public final void setVersion(String version)
    {
        this.version = version;
    }
    
    public final String getVolumeId()
    {
        return volumeId;
    }

    public final String getVolumeName()
    {
        return volumeName;
    }

    public final String getBookId()
    {
        return bookId;
    }

    public final String getBookName()
    {
        return bookName;
    }

    public final String getAuthorName()
    {
        return authorName;
    }

    public final String getCoverUrl()
    {
        return coverUrl;
    }

    public final String getChapterUrl()
    {
        return chapterUrl;
    }

    public final String getContentUrl()
    {
        return contentUrl;
    }

    public final String getVersion()
    {
        return version;
    }

    public final String getPreviousChapterId()
    {
        return previousChapterId;
    }

    public final String getNextChapterId()
    {
        return nextChapterId;
    }

    public final String getFirstChapterId()
    {
        return firstChapterId;
    }

    public final void setFirstChapterId(String firstChapterId)
    {
        this.firstChapterId = firstChapterId;
    }

    public final String getLastChapterId()
    {
        return lastChapterId;
    }

    public final void setLastChapterId(String lastChapterId)
    {
        this.lastChapterId = lastChapterId;
    }

    public final void setFree(boolean free) {
        this.free = free;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

 
}
