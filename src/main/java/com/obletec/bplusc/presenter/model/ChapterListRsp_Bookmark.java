/*
 * Records where a reader stopped: chapter id and name, an integer position and an update time,
 * each written through its setter.
 */
package com.obletec.bplusc.presenter.model;

public class ChapterListRsp_Bookmark {
    private String chapterId;
    // Chapter position
    private int position;
    private String chapterName;
    private String updateTime;

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Nulls the three strings but leaves position at its last value; ChapterListRsp.reset calls
     * this just before dropping its bookmark.
     */
    public final void reset() {
        chapterId = null;
        chapterName = null;
        updateTime = null;
    }
}
