/*
 * Holds a chapter item's type, url and title. The no-arg constructor uses type 3, the value the
 * chapter list code treats as a regular chapter.
 */
package com.obletec.bplusc.reader;

/**
 * Common information for chapter item
 *
 */
public class ChapterItemBase {
    protected int type = 3;
    private String url;
    private String title;

    public ChapterItemBase() {
        this.type = 3;
    }
    
    public ChapterItemBase(int type,String url) {
    	this.type = type;
    	this.url = url;
    }
    
    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
    
    public String getTitle() {
        return title;
    }
}
