package com.obletec.bplusc.presenter.model;


/**
 * One page of a chapter: its number, where it starts in the chapter text, its length and text.
 */
public class ChapterInfo2Rsp_PageInfo {

    private String content;
    private int length;
    private int pageNo;
    /**
     * With length this gives the page's span in the chapter text. For example, offset 100 and
     * length 50 cover characters 100 to 149.
     */
    private int startOffset;

    public String getContent() {
        return content;
    }

    public int getLength() {
        return length;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
}
