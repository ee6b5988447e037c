/*
 * Callback for items added to, removed from, or cleared from the download queue.
 */
package com.obletec.bplusc.reader;

public interface DownloadListener {
	//队列有新增
	void onAdded(ChapterRequest model);
	//队列元素被移除 
	void onRemoved(ChapterRequest model);
	//清空队列
	void onAllCleared();
}
