package com.obletec.bplusc.reader.paper;

/**
 * The links of a paper page as the page hands them over when turning: its address, the address
 * to share, its picture, and the sr and ids values of the page.
 */
public final class PaperPageInfo {
    public final String url;
    public final String shareUrl;
    public final String picUrl;
    public final String sr;
    public final String ids;

    public PaperPageInfo(String url, String shareUrl, String picUrl, String sr, String ids) {
        this.url = url;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
        this.sr = sr;
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "PaperPageInfo [url=" + url + ", shareUrl=" + shareUrl + ", picUrl=" + picUrl
                + ", sr=" + sr + ", ids=" + ids + "]";
    }
}
