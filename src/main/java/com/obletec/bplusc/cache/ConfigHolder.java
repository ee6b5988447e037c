/*
 * Holds a shared BookCacheManager, built when this holder class first initializes.
 */
package com.obletec.bplusc.cache;

/**
 * BookCacheManager单例持有类
 */
final class ConfigHolder {
    static final BookCacheManager instance = new BookCacheManager((byte) 0);
}
