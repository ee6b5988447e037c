/*
 * Plain holder of a voice file's path, name, size, type and hash.
 */
package com.obletec.bplusc.reader.book;

final class TtsFileInfo {
    String filePath;
    String fileName;
    int fileSize;
    String mimeType;
    String fileHash;
}
