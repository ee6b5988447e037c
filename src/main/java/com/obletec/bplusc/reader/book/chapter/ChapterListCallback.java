package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

/**
 * 目录加载管理器与目录视图之间的回调接口。
 */
public interface ChapterListCallback {

    /**
     * 根据加载的目录数据创建选择界面。
     * @param chapterList   目录。
     * @param fullLoad      是否全局加载。
     */
    void onChapterListReady(ChapterListRsp chapterList, int fullLoad);
    
    /**
     * 加载目录失败。
     * @param tipsString  失败提示信息。
     * @param fullLoad    是否全局加载。
     */
    void onChapterListError(String tipsString, int fullLoad);
}
