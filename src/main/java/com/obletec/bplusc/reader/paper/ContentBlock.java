/*
 * Base for every article content block, holding the block's order and the tag the page builder
 * switches on to render it.
 */
package com.obletec.bplusc.reader.paper;

/**
 * 电子报章内容块的基类
 * 
 */
public class ContentBlock {
    
    /**
     * 顺序
     */
    protected int orderNum;
    
    /**
     * 标签
     */
    public BlockType bodyTag;

    /**
     * The order number also becomes the id prefix for video elements, so blocks with the same
     * order would share element ids.
     */
    public final int getOrderNum() {
        return orderNum;
    }

    public final void setOrderNum(final int orderNum) {
        this.orderNum = orderNum;
    }
}
