package com.obletec.bplusc.share;

import java.io.Serializable;

/**
 * The values of a share-link request, in the order ShareDialog passes them and under the names the
 * getShareLink request takes: shareObj, bid, cid, rtid, ppid, std, type, shareType, status, extend
 * and code. shareType "5" shares to QQ friends and "6" to QZone.
 */
public final class ShareRequest implements Serializable {
    /**
     * Fixed at 1 so that a serialized request still reads back after fields are added.
     */
    private static final long serialVersionUID = 1L;

    public String appId;
    public String shareObj;
    public String bookId;
    public String chapterId;
    public String rtid;
    public String ppid;
    public String std;
    public String type;
    public String shareType;
    public String status;
    public String extend;
    public String code;

    /**
     * All twelve arguments are Strings, so a swapped pair still compiles; callers must keep the
     * order of the fields above.
     */
    public ShareRequest(String appId, String shareObj, String bookId, String chapterId, String rtid,
            String ppid, String std, String type, String shareType, String status, String extend,
            String code) {
        this.appId = appId;
        this.shareObj = shareObj;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.rtid = rtid;
        this.ppid = ppid;
        this.std = std;
        this.type = type;
        this.shareType = shareType;
        this.status = status;
        this.extend = extend;
        this.code = code;
    }
}
