/*
 * Holds the shared DownloadCache, built when this holder class first initializes.
 */
package com.obletec.bplusc.cache;

/**
 * DownloadCache单例持有类
 */
final class DownloadCacheHolder {
    static final DownloadCache instance = new DownloadCache((byte) 0);
}
