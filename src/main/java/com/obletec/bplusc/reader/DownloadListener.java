package com.obletec.bplusc.reader;

public interface DownloadListener {
	//队列有新增
	void onAdded(DownloadItem model);
	//队列元素被移除 
	void onRemoved(DownloadItem model);
	//清空队列
	void onAllCleared();
}
