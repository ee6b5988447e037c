package com.obletec.bplusc.presenter.model;

/**
 * Answer to binding a Weibo account: the Weibo user id.
 */
public class BindWeiboRsp {

    /**
     * This is null until setWeiboUid runs.
     */
    private String weiboUid;

    public String getWeiboUid() {
        return weiboUid;
    }

    public void setWeiboUid(String weiboUid) {
        this.weiboUid = weiboUid;
    }
}
