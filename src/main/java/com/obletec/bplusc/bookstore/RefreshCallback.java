/*
 * Callback the book store calls when a tab's data should be refreshed.
 */
package com.obletec.bplusc.bookstore;

public interface RefreshCallback {
    /**
     * 刷新tab里面的数据
     */
    void onRefresh();
}
