package com.obletec.bplusc.bookmark.model;

import java.io.Serializable;

/**
 * One chapter (fascicle) of a ShelfBook in the download list: where it is fetched from, the file it
 * is saved to and how far it has got.
 */
public class DownloadRecord implements Serializable {

    /**
     * A fixed id keeps serialized records readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String bookId;
    public String bookName;
    public String chapterId;
    public String content;
    public String downloadSpeed;
    public int downloadState;
    public String downloadUrl;
    /**
     * Kept as a long so counts past 2147483647 bytes do not overflow.
     */
    public long downloadedBytes;
    public String errorMessage;
    public String extra;
    public String fileName;
    public String filePath;
    public String fileSize;
    public int id;
    public String remark;
    public int retryCount;
    public String sortIndex;
    public String speed;
    public String subtitle;
    public String taskId;
    public String taskTag;
    public String title;
}
