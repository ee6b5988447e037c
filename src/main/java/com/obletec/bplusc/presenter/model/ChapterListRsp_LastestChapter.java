/*
 * Latest-chapter variant of the chapter entry, adding public string fields of its own and setting
 * the inherited type to 1 on construction.
 */
package com.obletec.bplusc.presenter.model;

public class ChapterListRsp_LastestChapter extends ChapterListRsp_ChapterInfo {

    public String chapterId;
    public String chapterName;
    public String author;
    public String coverUrl;
    public String updateTime;
    public String volumnName;
    public String chapterSize;

    public ChapterListRsp_LastestChapter() {
        super();
        type = 1;
    }

    /**
     * Reads this class's public chapterId, which hides the parent's private field of the same
     * name, so calling setChapterId does not change this result.
     */
    @Override
    public final String getTitle() {
        return chapterId;
    }

    public final void reset() {
        chapterId = null;
        chapterName = null;
        updateTime = null;
        author = null;
        coverUrl = null;
    }
}
