package com.obletec.bplusc.imagecache;

/**
 * 下载回调接口
 */
public interface DownloadCallback {
	
	/**
	 * 下载成功回调
	 */
	public void onSuccess(String resultData);
	
	/**
	 * 下载错误回调
	 */
	public void onError(int reason);
}
