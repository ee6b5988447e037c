package com.obletec.bplusc.view;

/**
 * Notified by dismiss, which drops the reference after one call.
 */
public interface OnDismissCallback
{
    /**
     * 回调函数。
     */
    public void onRefresh();
}
