package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.file.meta.MebBookInfo;

/**
 * Callback receiving book info and a path
 *
 */
public interface PaperParseCallback {
    /**
     * @param bookInfo relevant bookInfo
     * @param path     relevant path
     */
    void onParsed(MebBookInfo bookInfo, String path);
}
