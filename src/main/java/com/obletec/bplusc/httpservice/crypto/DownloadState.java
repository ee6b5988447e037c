package com.obletec.bplusc.httpservice.crypto;

/**
 * The state of a download task; records store it as its ordinal, so the order stays (a finished
 * task is 3).
 */
public enum DownloadState {
    /**
     * Add new states at the end only; inserting one shifts the stored ordinals.
     */
    DOWNLOAD_STARTING,
    DOWNLOAD_PAUSE,
    DOWNLOAD_WAIT,
    DOWNLOAD_FINISH,
    DOWNLOAD_FAIL,
    DOWNLOAD_ERROR_PHONTSTORAGE_FULL,
    DOWNLOAD_ERROR_SDCARD_FULL,
}
