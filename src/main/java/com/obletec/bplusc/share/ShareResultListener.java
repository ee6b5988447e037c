/*
 * Outcome callbacks for one share attempt; TencentShareListener calls the one that matches each
 * SDK result.
 */
package com.obletec.bplusc.share;

public interface ShareResultListener {
    
    /**
     * 分享成功
     */
    public abstract void onComplete();

    /**
     * 分享失败
     */
    public abstract void onError();

    /**
     * 取消
     */
    public abstract void onCancel();
}
