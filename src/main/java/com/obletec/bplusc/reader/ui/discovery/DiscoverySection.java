package com.obletec.bplusc.reader.ui.discovery;

import java.util.List;

/**
 * 片段的顶层数据类型
 */
public final class DiscoverySection {

    /**
     * 片段布局类型
     */
    private int layoutType;

    /**
     * 子block列表
     */
    private List<HotContentData> blocks;

    /**
     * @return the layoutType
     */
    public int getLayoutType() {
        // layoutType is 0 until setLayoutType is called.
        return layoutType;
    }

    /**
     * @param layoutType
     *            the layoutType to set
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * @return the blocks
     */
    public List<HotContentData> getBlocks() {
        // blocks is a raw List, so element types are not checked. It is null until setBlocks is
        // called.
        return blocks;
    }

    /**
     * @param blocks
     *            the blocks to set
     */
    public void setBlocks(List<HotContentData> blocks) {
        this.blocks = blocks;
    }
}
