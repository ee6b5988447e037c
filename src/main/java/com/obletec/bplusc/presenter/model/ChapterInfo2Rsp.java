/*
 * Holds one chapter of the reload-chapter-info answer and the pages the reader lays out from it.
 * The parser fills the public and private fields; pageInfoList divides content into pages, read by
 * index through getPageStartOffset and getPageLength. pageHtml caches the laid-out document of
 * each page, getPageHtml returning null for a page not yet laid out; reset empties only that
 * cache, so layout must run again while the text and its division stay.
 */
package com.obletec.bplusc.presenter.model;

import com.neusoft.html.HtmlDocumentRsp;
import com.obletec.bplusc.reader.book.ChapterSourceType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A chapter as the reload-chapter-info answer gives it: ids and names of the chapter and its
 * neighbours, charging, the text and its division into pages, and the pages laid out so far.
 */
public class ChapterInfo2Rsp {

    /**
     * Public fields are read and written directly, without accessors; the private ones below go
     * through getters and setters.
     */
    public String bookId;
    public String chapterType;
    public String chapterUrl;
    public String chapterVersion;
    public String chargeOrAd;
    /** The content the chapter was asked for; the answer names no other content for its neighbours. */
    public String contentId;
    public String contentChargeMode;
    public String description;
    public String downloadAttribute;
    public String isFinished;
    public int isMixed;
    public boolean isPreloaded;
    public String isSerial;
    public String nextFeeDescription;
    public String nextPrice;
    public int nextType;
    public int orderNum;
    public int pageOrder;
    public String prevChargeMode;
    public String prevFeeDescription;
    public String prevPrice;
    public int prevType;
    public String summaryUrl;
    /** Where the chapter came from: a parsed portal answer is online; the chapter cache marks its own. */
    public ChapterSourceType readMode = ChapterSourceType.online;
    private String bookLevel;
    private String chapterId;
    private String chapterName;
    private String content;
    private String extraInfo;
    private String fascicleId;
    private String nextChapterId;
    private String nextChapterName;
    private String nextChargeMode;
    private String nextFascicleId;
    private String nextProductId;
    private ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoList;
    private String pageLevel;
    private String prevChapterId;
    private String prevChapterName;
    private String prevFascicleId;
    private String prevProductId;
    private int totalCount;
    private int totalPage;

    /** The pages laid out so far, by page index. */
    private Map<Integer, HtmlDocumentRsp> pageHtml = new HashMap<Integer, HtmlDocumentRsp>();

    public String getBookLevel() {
        return bookLevel;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getFascicleId() {
        return fascicleId;
    }

    /**
     * Gives the same chapterId as getChapterId.
     */
    public String getLoadedChapterId() {
        return chapterId;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }

    public String getNextChapterName() {
        return nextChapterName;
    }

    public String getNextChargeMode() {
        return nextChargeMode;
    }

    public String getNextFascicleId() {
        return nextFascicleId;
    }

    /** The next chapter's charge mode: "0" is free. */
    public String getNextStatus() {
        // Same value as getNextChargeMode; null until set.
        return nextChargeMode;
    }

    /**
     * Returns the chapter's own contentId, as getPreContentId does too.
     */
    public String getNextContentId() {
        return contentId;
    }

    public ArrayList<ChapterInfo2Rsp_PageInfo> getPageInfoList() {
        return pageInfoList;
    }

    public String getPageLevel() {
        return pageLevel;
    }

    /**
     * getPreChapterId and getPrevChapterId both return prevChapterId.
     */
    public String getPreChapterId() {
        return prevChapterId;
    }

    public String getPrevChapterId() {
        return prevChapterId;
    }

    /** The previous chapter's charge mode: "0" is free. */
    public String getPreStatus() {
        // Same value as the prevChargeMode set by setPrevChargeMode.
        return prevChargeMode;
    }

    public String getPreContentId() {
        return contentId;
    }

    public String getPrevChapterName() {
        return prevChapterName;
    }

    public String getPrevFascicleId() {
        return prevFascicleId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * totalPage and totalCount are stored as set; neither is counted from pageInfoList, so they
     * agree with it only if the answer does.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setBookLevel(String bookLevel) {
        this.bookLevel = bookLevel;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }

    public void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public void setNextChapterName(String nextChapterName) {
        this.nextChapterName = nextChapterName;
    }

    public void setNextChargeMode(String nextChargeMode) {
        this.nextChargeMode = nextChargeMode;
    }

    public void setNextFascicleId(String nextFascicleId) {
        this.nextFascicleId = nextFascicleId;
    }

    public void setNextProductId(String nextProductId) {
        this.nextProductId = nextProductId;
    }

    public void setPageInfoList(ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoList) {
        this.pageInfoList = pageInfoList;
    }

    public void setPageLevel(String pageLevel) {
        this.pageLevel = pageLevel;
    }

    public void setPrevChapterId(String prevChapterId) {
        this.prevChapterId = prevChapterId;
    }

    public void setPrevChapterName(String prevChapterName) {
        this.prevChapterName = prevChapterName;
    }

    public void setPrevChargeMode(String prevChargeMode) {
        this.prevChargeMode = prevChargeMode;
    }

    public void setPrevFascicleId(String prevFascicleId) {
        this.prevFascicleId = prevFascicleId;
    }

    public void setPrevProductId(String prevProductId) {
        this.prevProductId = prevProductId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Map.get with the index boxed to Integer; null means the page has not been laid out since
     * creation or the last reset.
     */
    public HtmlDocumentRsp getPageHtml(int pageIndex) {
        return pageHtml.get(pageIndex);
    }

    /**
     * put replaces any document already cached for that index; storing null makes the page read as
     * not laid out.
     */
    public void setPageHtml(int pageIndex, HtmlDocumentRsp document) {
        pageHtml.put(pageIndex, document);
    }

    /**
     * Both page readers need setPageInfoList first: with the list null they throw
     * NullPointerException, and an index outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public int getPageLength(int pageIndex) {
        return pageInfoList.get(pageIndex).getLength();
    }

    /**
     * If the list held pages {start 0, length 1200} and {start 1200, length 980},
     * getPageStartOffset(1) gives 1200 and getPageLength(1) gives 980.
     */
    public int getPageStartOffset(int pageIndex) {
        return pageInfoList.get(pageIndex).getStartOffset();
    }

    /** Drops the pages laid out so far, so that they are laid out again. */
    public void reset() {
        // content, pageInfoList, the ids and the counts are kept, so the same chapter can be laid
        // out again from the data already held.
        pageHtml.clear();
    }
}
