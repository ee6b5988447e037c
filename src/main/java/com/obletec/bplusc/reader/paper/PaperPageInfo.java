package com.obletec.bplusc.reader.paper;

/**
 * The links of a paper page as the page hands them over when turning: its address, the address
 * to share, its picture, and the sr and ids values of the page.
 */
public final class PaperPageInfo {
    /**
     * The fields are final and only url has a getter; the other four values are reachable only
     * through toString.
     */
    private final String url;
    private final String shareUrl;
    private final String picUrl;
    private final String sr;
    private final String ids;

    public PaperPageInfo(String url, String shareUrl, String picUrl, String sr, String ids) {
        this.url = url;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
        this.sr = sr;
        this.ids = ids;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PaperPageInfo [url=" + url + ", shareUrl=" + shareUrl + ", picUrl=" + picUrl
                + ", sr=" + sr + ", ids=" + ids + "]";
    }
}
