package com.obletec.bplusc.reader.stealbook;

/**
 * 刷新回调方法接口
 */
public interface OnRefreshListener {
    /**
     * Called when a user should invoke a refresh.
     */
    public void onRefresh();
}
