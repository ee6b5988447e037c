package com.obletec.bplusc.bookmark.model;

import java.io.Serializable;

/**
 * One bookmark of the shelf as the cloud backup request sends it; isFascicle -1 leaves the
 * fascicle flag out of the request.
 */
public class Bookmark implements Serializable {

    /**
     * A fixed id keeps serialized bookmarks readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String contentId;
    public String chapterId;
    public String fascicleId;
    public String folderId;
    public String folderName;
    public String folderLastTime;
    public String bookmarkTree;
    public String readSchedule;
    public String timeStamp;
    public int position;
    /**
     * The -1 default leaves the flag out unless a caller sets it.
     */
    public int isFascicle = -1;
}
