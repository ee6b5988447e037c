package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

/**
 * 目录正在加载与目录加载完成两种状态的统一接口。
 */
public interface ChapterListState {

    /**
     * 设置刷新状态。
     * @param refreshing
     */
    void setRefreshing(boolean refreshing);

    /**
     * 是否正在刷新目录。
     */
    public boolean isRefreshing();

    /**
     * 是否完成刷新目录。
     */
    public boolean isComplete();

    /**
     * 是否刷新目录失败。
     */
    public boolean isFailed();

    /**
     * 获取最新的目录数据。
     * @return
     */
    public ChapterListRsp getLastResponse();

    /**
     * 获取目录。
     * @return  目录。
     */
    public ChapterListRsp getChapterList();

    /**
     * 释放目录加载资源。
     */
    public void release();

    /**
     * 刷新。
     */
    public void refresh();
}
