/*
 * Names of config entries; the download handler reads UPDATE_FILE_TOTAL_SIZE through toString().
 */
package com.obletec.bplusc.httpservice.download;

enum UpdateFileSizeKey {
    UPDATE_FILE_TOTAL_SIZE, UPDATE_FILE_DOWNLOAD_SIZE;
}
