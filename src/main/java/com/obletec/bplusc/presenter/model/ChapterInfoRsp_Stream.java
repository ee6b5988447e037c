/*
 * Describes one stream by url, format and quality strings; the fields are public as well as
 * settable, and quality has a setter but no getter.
 */
package com.obletec.bplusc.presenter.model;

public class ChapterInfoRsp_Stream {
    public String url;
    public String format;
    public String quality;

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    public final void setQuality(String quality) {
        this.quality = quality;
    }

    public final String getUrl() {
        return url;
    }

    public final String getFormat() {
        return format;
    }
}
