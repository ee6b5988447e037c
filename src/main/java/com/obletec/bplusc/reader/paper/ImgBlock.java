/*
 * Holds one article image as plain strings: address, alt text, size, title, position, CSS class,
 * caption and source. PaperHtmlBuilder reads it to render a single tappable picture and to
 * describe gallery slides, and PicViewerHtmlBuilder reads it as one slide, showing the caption
 * before the alt text.
 */
package com.obletec.bplusc.reader.paper;

/**
 * 报章的内容为图片的数据结构对象
 * 
 */
public final class ImgBlock extends ContentBlock {
    
    /**
     * 图片地址
     */
    private String src = null;
    
    /**
     * 代替图片的文本内容
     */
    private String alt = null;
    
    /**
     * 图片宽度
     */
    private String width = null;
    
    
    /**
     * 图片高度
     */
    private String height = null;
    
    /**
     * 图片对应标题
     */
    private String title = null;
    
    /**
     * 图片位置
     */
    private String position = null;
    
    /**
     * css类名
     */
    private String cssClass = null;
    
    
    /**
     * 图注说明，对图片的文字描述
     */
    private String content = null;
    
    
    /**
     * 图片来源说明
     */
    private String source = null;

    public final String getAlt() {
        return alt;
    }

    public final void setAlt(String alt) {
        this.alt = alt;
    }

    public final String getWidth() {
        return width;
    }

    /**
     * Width and height are kept as text and copied as-is into the img attributes of the
     * picture-reader markup, so any unit or empty value passes through unchanged.
     */
    public final void setWidth(String width) {
        this.width = width;
    }

    public final String getHeight() {
        return height;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getPosition() {
        return position;
    }

    public final void setPosition(String position) {
        this.position = position;
    }

    public final String getCssClass() {
        return cssClass;
    }

    /**
     * Stores the value that PaperHtmlBuilder writes into the class attribute of the img tag it
     * hands to the picture reader.
     */
    public final void setCssClass(String _class) {
        this.cssClass = _class;
    }

    public final String getSrc() {
        return src;
    }

    public final void setSrc(String src) {
        this.src = src;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    @Override
    public final String toString() {
        // Prints every field, including the inherited order and tag; a null field appears as the
        // text null.
        return "ImgBlock [imgSrc=" + src + ", imgAlt=" + alt + ", imgWidth=" + width
                + ", imgHeight=" + height + ", imgTitle=" + title + ", imgPosition=" + position
                + ", _class=" + cssClass + ", imgContent=" + content + ", imgSource="
                + source + ", orderNum=" + orderNum + ", bodyTag=" + bodyTag + "]";
    }
}
