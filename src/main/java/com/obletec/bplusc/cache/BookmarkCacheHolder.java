/*
 * Holds the shared BookmarkCache, created on first class load; the field is not final.
 */
package com.obletec.bplusc.cache;

/**
 * BookmarkCache单例持有类
 */
final class BookmarkCacheHolder {
	static BookmarkCache instance = new BookmarkCache((byte) 0);
}
