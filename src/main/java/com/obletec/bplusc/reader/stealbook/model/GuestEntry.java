/*
 * Plain data holder for one visitor; every field, distance and time included, is a String that
 * callers parse.
 */
package com.obletec.bplusc.reader.stealbook.model;

/**
 * 到访书友
 */
public final class GuestEntry {

    public String msisdn;

    public String accountName;

    public String nickName;

    /** 性别 */
    public String sex;

    public String headImgUrl;

    /** 距离，单位米 */
    public String distance;

    /** "1" 拜访, "0" 偷书 */
    public String isSteal;

    public String contentId;

    public String contentName;

    public String time;
}
