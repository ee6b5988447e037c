/*
 * Holds one chapter entry of a batch download answer in plain fields with getters and setters;
 * nothing is derived or checked, and strings stay null until set.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * One chapter of a batch download answer: ids, names, file and its size.
 */
public class BatchDownloadChapterInfo implements Serializable {

    /**
     * Fixed so that a serialized entry stays readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * chapterId, fascicleId and productId are independent strings; nothing here ties a chapter to
     * its fascicle or product.
     */
    private String chapterId;
    private String chapterName;
    private String fascicleId;
    private String fileName;
    private String filePath;
    private String fileUrl;
    private String productId;
    /**
     * A long, 0 until set, so sizes beyond the int range of about 2.1 billion fit.
     */
    private long size;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getFascicleId() {
        return fascicleId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getProductId() {
        return productId;
    }

    public long getSize() {
        return size;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
