/*
 * Models a picture gallery: a cover image (src, alt), a count label and the ordered list of
 * ImgBlock slides. PaperHtmlBuilder renders it as a tappable cover carrying escaped gallery
 * markup, and PicViewerHtmlBuilder turns its images into slides.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * 报章的内容为图集的数据结构对象
 * 
 */
public final class ImgGroupBlock extends ContentBlock {

    /**
     * Raw list of ImgBlock entries in the order added; both builders read it directly within the
     * package and cast each element to ImgBlock.
     */
    ArrayList images = new ArrayList();
    
    private String groupImgNum;
    
    private String src;
    
    private String alt;
    
    private String source;
    
    public final void addImage(ImgBlock image) {
        images.add(image);
    }

    public final String getGroupImgNum() {
        return groupImgNum;
    }

    public final void setGroupImgNum(String groupImgNum) {
        this.groupImgNum = groupImgNum;
    }

    public final String getSrc() {
        return src;
    }

    public final void setSrc(String src) {
        this.src = src;
    }

    public final String getAlt() {
        return alt;
    }

    public final void setAlt(String alt) {
        this.alt = alt;
    }

    public final void setSource(String source) {
        this.source = source;
    }
    
    @Override
    public final String toString() {
        return "ImgGroupBlock [imgGroup=" + images + ", groupimgnum=" + groupImgNum
                + ", imgSrc=" + src + ", imgAlt=" + alt + ", imgGroupSource=" + source
                + ", orderNum=" + orderNum + ", bodyTag=" + bodyTag + "]";
    }
}
