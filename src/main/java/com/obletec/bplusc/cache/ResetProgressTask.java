/*
 * Runnable run by DownloadCache.resetProgress inside a transaction. It loads one download by id
 * and clears its fascicle name and format. It sets its progress to -1 and its extra text to
 * "0.0%", then writes the row back.
 */
package com.obletec.bplusc.cache;

import com.obletec.bplusc.daoframework.Download;

final class ResetProgressTask implements Runnable {
    final DownloadCache cache;
    private final Long id;

    ResetProgressTask(final DownloadCache cache, final Long id) {
        this.cache = cache;
        this.id = id;
    }

    @Override
    public final void run() {
    	Download download = cache.findById(Long.valueOf(id));
		download.setFascicleName("");
		download.setFormat("");
		download.setProgress(-1l);
		download.setExtra("0.0%");
		
		// Writes through updateDownload, which matches the row by the entity's primary key.
		cache.updateDownload(download);
    }
}
