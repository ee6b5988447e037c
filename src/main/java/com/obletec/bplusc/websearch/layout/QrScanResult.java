package com.obletec.bplusc.websearch.layout;

/**
 * What the portal knows of a scanned ISBN: the book and the kind of result.
 */
public final class QrScanResult {
    /**
     * Both fields start as null and are set from outside; nothing here checks them.
     */
    public String bookId;
    public String resultType;
}
