package com.obletec.bplusc.file.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class MebBookInfo implements Comparable{
    public int status;
    public String bookId;
    public String coverUrl;
    public String fileName;
    public String title;
    public String author;
    public String path;
    public String category;
    public String summary;
    public String description;
    public String language;
    public String url;
    public byte[] cover;
    public String publisher;
    public Vector chapters;
    
    /** 
     * 
     * 按排序字段进行排序，该字段从小到大 
     *  
     */  
    public int sortOrder;
    public int chapterCount;
    public List items;
    
    /**
     * Both collections start empty rather than null, so callers can add to them at once.
     */
    public MebBookInfo() {
        chapters = new Vector();
        items = new ArrayList();
    }

    /**
     * Orders by sortOrder, smallest first. Equal values give 0; -1 is compared like any other value. Any
     * argument that is not a MebBookInfo throws ClassCastException.
     */
    public int compareTo(final Object top) {
        final MebBookInfo info = (MebBookInfo)top;
        if (sortOrder == info.sortOrder) {
            return 0;
        }
        else if (sortOrder > info.sortOrder) {
            return 1;
        }
        else {
            return -1;
        }
    }
}
