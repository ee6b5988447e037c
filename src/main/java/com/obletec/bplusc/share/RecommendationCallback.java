package com.obletec.bplusc.share;

/**
 * Called on the requester's handler thread. onSuccess may receive null when no recommendation text
 * came back.
 */
public interface RecommendationCallback {
    
    /**
     * 获取推荐语成功
     * @param summery 推荐语
     */
    public abstract void onSuccess(String summery);
    
    /**
     * 获取推荐语失败
     */
    public abstract void onFailed();
}
