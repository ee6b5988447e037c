package com.obletec.bplusc.reader.stealbook;

/**
 * 加载更多回调方法接口
 */
public interface OnLoadMoreListener {
    /**
     * Called when a user should load more items.
     */
    public void onLoadMore();
}
