/*
 * One text block made of paragraphs; PaperHtmlBuilder writes each array entry as an indented line
 * inside a single read_text div.
 */
package com.obletec.bplusc.reader.paper;

import java.util.Arrays;

/**
 * 报章的内容为段落的数据结构对象
 * 
 */
public final class TextBlock extends ContentBlock {

    /**
     * 段落文本
     */
    private String[] paragraphs;

    public final String[] getParagraphs() {
        return paragraphs;
    }

    /**
     * The array is stored as given; a null array makes PaperHtmlBuilder fail and return a null
     * page.
     */
    public final void setParagraphs(String[] paragraphs) {
        this.paragraphs = paragraphs;
    }
    
    @Override
    public final String toString() {
        return "TextBlock [paraphs=" + Arrays.toString(paragraphs) + ", orderNum=" + orderNum
                + ", bodyTag=" + bodyTag + "]";
    }
}
