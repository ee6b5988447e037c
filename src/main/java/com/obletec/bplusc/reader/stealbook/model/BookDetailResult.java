/*
 * Plain data holder with public String fields, counts and flags included, so callers convert
 * numbers and compare "1" themselves.
 */
package com.obletec.bplusc.reader.stealbook.model;

/**
 * 偷书页的书籍信息
 */
public final class BookDetailResult {

    /** "1" 可偷 */
    public String isStealed;

    public String author;

    public String contentName;

    public String description;

    public String bigLogo;

    /** 被偷阅次数 */
    public String stolenTimes;

    /** 剩余可偷次数 */
    public String remainStolenTimes;

    public String availableChapters;

    public String availableDays;

    public String contentId;

    public String chapterId;
}
