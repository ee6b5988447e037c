/*
 * Receives the status codes that ParseResultHandler sends: 0, 1, 3, 4, or -1 for any other
 * message.
 */
package com.obletec.bplusc.reader.localbook;

/**
 * 解析状态监听器
 *
 */
public interface ParseStatusListener {
    void onParseStatus(int status);
}
