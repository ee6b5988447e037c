package com.obletec.bplusc.download;

/**
 * Reply of one DRM request: the body, the HTTP response code, the request's flags, the request
 * status, the result-code header and the values of the headers the request named.
 */
public final class DownloadBuffer {
    /**
     * A new instance holds null arrays and strings and zero numbers until a reply fills it.
     */
    public byte[] data;
    public int state;
    public int offset;
    public int length;
    public String tag;
    public String[] tagList;
}
