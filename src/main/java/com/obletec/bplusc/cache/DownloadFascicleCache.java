/*
 * Shared entry point that removes a download row and the fascicle rows tied to it together, by
 * running RemoveDownloadTask in one session transaction.
 */
package com.obletec.bplusc.cache;

/**
 * 在同一事务中删除下载信息及对应的合集
 */
public final class DownloadFascicleCache {
	private DownloadFascicleCache() {}

	DownloadFascicleCache(byte b) {
		this();
	}
	
	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static DownloadFascicleCache getInstance() {
		return DownloadFascicleCacheHolder.instance;
	}

	/**
	 * 删除所选项目
	 * @param id
	 * @param bookId
	 */
	public void removeDownloadAndFascicle(Long id, String bookId) {
		try {
		    // Exceptions thrown by runInTx are printed, not rethrown.
		    DaoManager.daoSession.runInTx(new RemoveDownloadTask(this, id, bookId));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
