/*
 * Holds the shared FascicleCache, built when this holder class first initializes.
 */
package com.obletec.bplusc.cache;

/**
 * FascicleCache单例持有类
 */
final class FascicleCacheHolder {
    static final FascicleCache instance = new FascicleCache((byte) 0);
}
