package com.obletec.bplusc.reader.ui.discovery;

/**
 * 热门内容推荐数据信息
 */
public final class HotContentData {

    /**
     * 标题
     */
    private String title;

    /**
     * 简介
     */
    private String description;

    /**
     * 热度
     */
    private String pageView;

    /**
     * 图片
     */
    private String picUrl;

    /**
     * 是否热门
     */
    private String hot;

    /**
     * 内容类型
     */
    private String contentType;

    /**
     * 跳转类型
     */
    private String jumpType;

    /**
     * 跳转参数
     */
    private JumpParams jumpParams;

    /**
     * 获取标题
     * 
     * @return title
     */
    public String getTitle() {
        // Used as BOOKNAME_TAG only for web targets, and it also sets from_discovery there.
        return title;
    }

    /**
     * 设置标题
     * 
     * @param title
     *            String
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取描述
     * 
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置描述
     * 
     * @param description
     *            String
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取热度
     * 
     * @return pageView
     */
    public String getPageView() {
        return pageView;
    }

    /**
     * 设置热度
     * 
     * @param pageView
     *            String
     */
    public void setPageView(String pageView) {
        this.pageView = pageView;
    }

    /**
     * 获取图片路径
     * 
     * @return picUrl
     */
    public String getPicUrl() {
        return picUrl;
    }

    /**
     * 设置图片路径
     * 
     * @param picUrl
     *            String
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * 是否热门
     * 
     * @return hot
     */
    public String getHot() {
        return hot;
    }

    /**
     * 设置是否热门
     * 
     * @param isHot
     *            String
     */
    public void setHot(String isHot) {
        this.hot = isHot;
    }

    /**
     * 获取内容类型
     * 
     * @return contentType
     */
    public String getContentType() {
        // Stored as text. A click parses it with Integer.parseInt, and a non-numeric value acts as
        // 0.
        return contentType;
    }

    /**
     * 设置内容类型
     * 
     * @param contentType
     *            String
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * 获取跳转类型
     * 
     * @return jumpType
     */
    public String getJumpType() {
        // Parsed as an int on click. Values 1 to 7 choose a target; any other value, or text that
        // fails to parse, opens nothing.
        return jumpType;
    }

    /**
     * 设置跳转类型
     * 
     * @param jumpType
     *            String
     */
    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * 获取跳转参数
     * 
     * @return jumpParams
     */
    public JumpParams getJumpParams() {
        // When this is null, a click does nothing beyond the network check.
        return jumpParams;
    }

    /**
     * 设置跳转参数
     * 
     * @param jumpParams
     *            JumpParams
     */
    public void setJumpParams(JumpParams jumpParams) {
        this.jumpParams = jumpParams;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and jumpParams uses its own toString.
        return "HotContentData [title=" + title + ", description=" + description + ", pageView=" + pageView
                + ", picUrl=" + picUrl + ", isHot=" + hot + ", contentType=" + contentType + ", jumpType="
                + jumpType + ", jumpParams=" + jumpParams + "]";
    }

}
