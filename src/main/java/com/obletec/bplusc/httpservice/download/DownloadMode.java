/*
 * Enumerates the two download modes, OFFLINE_DOWNLOAD and ON_CLICK, for download code to choose
 * between.
 */
package com.obletec.bplusc.httpservice.download;

public enum DownloadMode {
    OFFLINE_DOWNLOAD,ON_CLICK
}
