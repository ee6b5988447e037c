package com.obletec.bplusc.download;

import com.obletec.bplusc.file.listener.MebResultListener;

/**
 * One DRM request: the address without scheme, the header name/value pairs, the caller's flags,
 * the reply headers it wants and the listener that gets the reply.
 */
public final class DownloadRequest {
    public final String name;
    public final String[] items;
    public final MebResultListener listener;
    /**
     * Unlike name, items and listener, flags and tags can change after construction; they start as
     * 0 and null.
     */
    public int flags;
    public String[] tags;

    public DownloadRequest(String name, String[] items, MebResultListener listener) {
        this.name = name;
        this.items = items;
        this.listener = listener;
    }
}
