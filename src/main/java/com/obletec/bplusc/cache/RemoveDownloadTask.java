/*
 * Runnable run by DownloadFascicleCache inside a transaction. It deletes one download row by its
 * id and then every fascicle row whose contentId equals the given name.
 */
package com.obletec.bplusc.cache;

final class RemoveDownloadTask implements Runnable {
    final DownloadFascicleCache cache;
    private final Long id;
    private final String name;

    RemoveDownloadTask(final DownloadFascicleCache cache, final Long id, final String name) {
        this.cache = cache;
        this.id = id;
        this.name = name;
    }

    @Override
    public final void run() {
    	// The download row goes first, then the fascicles, both within the caller's transaction.
    	DownloadCacheHolder.instance.deleteById(id);
    	FascicleCacheHolder.instance.deleteByKey(name);
    }
}
