/*
 * Holds one parsed reading page: identifying and header strings plus an ordered list of content
 * blocks. PaperXmlParser.parsePaper creates it and appends one block per recognised div, in
 * document order, through addBlock.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * 报纸杂志源码实体类
 *
 */
public final class PaperBean {

    /**
     * 当前图文阅读块标识ID
     */
    private String chapterID;
    /**
     * 上一图文阅读块标识ID
     */
    private String prevChapterID;

    /**
     * 下一图文阅读块标识ID
     */
    private String nextChapterID;
    /**
     * 图文阅读块标题文本
     */
    private String title;
    /**
     * 图文新闻标题
     */
    private String newsTitle;
    /**
     * 发布人，一般是发布单位
     */
    private String publisher;
    /**
     * 发布日期
     */
    private String publisherDate;
    /**
     * 当前图文阅读块源码内容
     */
    private String content;

    /**
     * 当前图文阅读块集合
     */
    private ArrayList blocks = new ArrayList();

    /**
     * 添加图文阅读基本块对象
     *
     * @param block
     */
    public void addBlock(ContentBlock block) {
        // addBlock only takes a ContentBlock, though the raw list itself is untyped; the same
        // block added twice appears twice.
        blocks.add(block);
    }

    /**
     * 返回图文阅读基本块集合数组
     *
     * @return blocks集合
     */
    public ArrayList getBlocks() {
        // Returns the field itself, not a copy, so changes made through it change this bean.
        return blocks;
    }

    /**
     * 设置图文新闻标题
     *
     * @param newsTitle
     */
    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    /**
     * 设置新闻标题
     *
     * @param newsTitle
     */
    public void setNewsTitleText(String newsTitle) {
        // Writes the same field as setNewsTitle; whichever of the two runs last wins.
        this.newsTitle = newsTitle;
    }

    /**
     * 得到图文新闻的来源
     *
     * @return publisher
     */
    public String getPublisher() {
        return publisher;
    }


    /**
     * 设置块标识ID
     *
     * @param chapterID
     */
    public void setChapterID(String chapterID) {
        // chapterID has no getter here; only toString reads it.
        this.chapterID = chapterID;
    }

    /**
     * 设置发布人，一般是发布单位
     *
     * @param publisher
     */
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * 得到发布日期
     *
     * @return publisherDate
     */
    public String getPublisherDate() {
        return publisherDate;
    }

    /**
     * 设置发布日期
     *
     * @param publisherDate
     */
    public void setPublisherDate(String publisherDate) {
        this.publisherDate = publisherDate;
    }

    @Override
    public String toString() {
        // Blocks are printed through the list's toString, so each block's own toString decides
        // that part of the output.
        return "PaperBean [chapterID=" + chapterID
                + ", prevChapterID=" + prevChapterID
                + ", nextChapterID=" + nextChapterID + ", title=" + title
                + ", newsTitle=" + newsTitle + ", publisher=" + publisher
                + ", publisherdate=" + publisherDate + ", blocks=" + blocks
                + ", mContent=" + content + "]";
    }


}
