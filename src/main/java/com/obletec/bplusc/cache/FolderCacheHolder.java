/*
 * Holds the shared FolderCache, built when this holder class first initializes.
 */
package com.obletec.bplusc.cache;

/**
 * FolderCache单例持有类
 */
final class FolderCacheHolder {
    static final FolderCache instance = new FolderCache((byte) 0);
}
