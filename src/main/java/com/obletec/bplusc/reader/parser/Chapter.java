/*
 * Holds one chapter entry: a title plus, depending on the constructor, a URL, a byte offset, or an
 * index with a length. parent and next let entries form a tree and a chain. copy and clone return
 * a shallow duplicate, so the copy still points at the same parent and next objects.
 */
package com.obletec.bplusc.reader.parser;

/**
 * 章节结构
 */
public final class Chapter implements Cloneable {

    // 章节名称
    public String title;
    public int index;
    // 章节偏移量
    public long chapterOffset;
    // 章节URL
    public String url;

    // 章节的长度
    public long length;
    /**
     * No constructor sets startOffset or endOffset; they stay 0 until assigned directly.
     */
    public long startOffset;
    public long endOffset;

    // 上级章节
    private Chapter parent;
    // 下个章节
    private Chapter next;

    @Override
    public final Object clone() {
        return (Object)copy();
    }

    public Chapter(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public Chapter(String title, long chapterOffset) {
        this.title = title;
        this.chapterOffset = chapterOffset;
    }

    public Chapter(String title, int index, long length) {
        this.title = title;
        this.index = index;
        this.length = length;
    }

    @Override
    public final String toString() {
        // Only title and chapterOffset appear in the text.
        StringBuilder buffer = new StringBuilder();
        buffer.append("title = ")
                .append(title)
                .append(", chapterOffset = ")
                .append(chapterOffset);
        return buffer.toString();
    }

    public final Chapter copy() {
        Chapter chapter = null;
        try {
            // Object.clone copies every field shallowly; because the class implements Cloneable,
            // the catch does not run and the result is not null.
            chapter = (Chapter)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return chapter;
    }

    public final void setParent(Chapter parent) {
        this.parent = parent;
    }

    public final void setNext(Chapter next) {
        this.next = next;
    }

    public final Chapter getParent() {
        return parent;
    }

    public final Chapter getNext() {
        return next;
    }
}
