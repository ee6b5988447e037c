/*
 * Holds the shared DownloadFascicleCache, built when this holder class first initializes.
 */
package com.obletec.bplusc.cache;

/**
 * DownloadFascicleCache单例持有类
 */
final class DownloadFascicleCacheHolder {
    static final DownloadFascicleCache instance = new DownloadFascicleCache((byte) 0);
}
