/*
 * Holds a title and a picture URL that can be written only through setters and read here only
 * through toString; unset fields print as null.
 */
package com.obletec.bplusc.reader.ui.discovery;

public final class TopEntryData {
    private String title;
    
    private String picUrl;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    
    public final String toString() {
        return "TopEntryData [title=" + title + ", picUrl=" + picUrl + "]";
    }
}
