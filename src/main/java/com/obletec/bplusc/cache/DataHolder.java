/*
 * Holds a shared ShelfBookmarkManager, built when this holder class first initializes.
 */
package com.obletec.bplusc.cache;

/**
 * ShelfBookmarkManager单例持有类
 */
final class DataHolder {
    static final ShelfBookmarkManager instance = new ShelfBookmarkManager((byte) 0);
}
