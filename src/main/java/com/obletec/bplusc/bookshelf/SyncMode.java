package com.obletec.bplusc.bookshelf;

/**
 * The phase of a cloud sync: first the books read online, then the downloads, page by page.
 */
enum SyncMode {
    /**
     * Declared in phase order, so values() lists ONLINE before DOWNLOAD.
     */
    ONLINE,
    DOWNLOAD
}
