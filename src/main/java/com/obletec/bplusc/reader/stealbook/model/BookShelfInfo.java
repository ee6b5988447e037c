/*
 * Plain data holder of public fields for another user's shelf. Flags are strings compared with
 * "1", and bookMarkList is a raw List whose elements callers cast.
 */
package com.obletec.bplusc.reader.stealbook.model;

import java.util.List;

/**
 * 他人书架信息
 */
public final class BookShelfInfo {

    /** "1" 书架可见 */
    public String bookShelfVisible;

    public String spaceVisible;

    /** "1" 已关注, "0" 未关注 */
    public String attentionRelation;

    /** 关注/取消关注的地址 */
    public String attentionUrl;

    public String enterSpaceUrl;

    public String recentlyReadBookId;

    public String recentlyReadBookName;

    public String recentlyReadBookUrl;

    /** 书架上的书 (ShelfBook) */
    public List bookMarkList;
}
