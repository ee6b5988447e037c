/*
 * A plain serializable holder with no behavior: code that builds it sets the public fields
 * directly, and unset strings stay null, ints 0 and booleans false.
 */
package com.obletec.bplusc.bookmark.model;

import java.io.Serializable;

/**
 * One entry of the cloud bookshelf as the server lists it, and the local record it is matched with.
 */
public class BookshelfRecord implements Serializable {

    /**
     * A fixed serial version lets serialized copies be read back while the fields stay compatible;
     * changing it makes earlier serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public String author;
    public String authorName;
    public String bigLogo;
    public String bookId;
    public String bookLevel;
    public String bookmarkId;
    public String bookmarkType;
    public String chapterId;
    public String chapterName;
    public String chargeMode;
    public String contentName;
    public String contentType;
    public String description;
    public String extraInfo;
    public String fascicleId;
    public String flag;
    public String folderId;
    public String folderLastTime;
    public String folderName;
    /**
     * The boolean hasUpdate and the string isUpdate are separate fields; nothing here keeps them
     * in step.
     */
    public boolean hasUpdate;
    public int id;
    public int isFascicle;
    public boolean isSerial;
    public String isUpdate;
    public boolean isVisible;
    public String latestChapterId;
    public String latestChapterName;
    public int onlineOrDownload;
    public int position;
    public String readSchedule;
    public int readState;
    public int recordType;
    public String smallLogo;
    public String speaker;
    public String speakerId;
    public String timeStamp;
    public String updateTime;
}
