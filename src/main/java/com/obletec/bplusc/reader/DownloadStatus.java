package com.obletec.bplusc.reader;

/**
 * 书籍当前的下载状态
 */
public enum DownloadStatus {
	/**
	 * Declaration order sets the ordinals; reordering changes any stored ordinal values.
	 */
	STATUS_NONE,        //没开始下载
	STATUS_COMPLETED,   //下载完毕
	STATUS_DOWNLOADING, //正在下载
	STATUS_PAUSE        //下载暂停
}
