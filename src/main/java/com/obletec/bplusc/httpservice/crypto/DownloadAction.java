package com.obletec.bplusc.httpservice.crypto;

/**
 * 下载和访问的枚举类
 */
public enum DownloadAction{
	/**
	 * Ordinals follow declaration order. Inserting or reordering constants changes ordinal() for
	 * every later constant, while name() stays the same.
	 */
	GENERALIZATION_HTTP,            // 通用的HTTP请求
	DOWNLOAD_START,                 // 开始下载
	DOWNLOAD_PAUSE,                 // 暂停下载
	DOWNLOAD_ALL_PAUSE,             // 暂停所有正在下载的文件
	DOWNLOAD_DELETE,                // 下载删除
	DOWNLOAD_ALL_DELETE,            // 删除所有的下载
	DOWNLOAD_IMAGE_HTTP,            // 下载图片
	DOWNLOAD_UPDATE,			    // 版本更新下载
	DOWNLOAD_PART_CONTENT,          // 部分内容下载
	DOWNLOAD_PART_LISTENBOOK,       // 部分下载(有声书)
	DOWNLOAD_START_FASCICLE,        // 开始下载(期刊)
	DOWNLOAD_START_NEWSPAPER,       // 开始下载(报纸)
	DOWNLOAD_PLUGIN,                // 插件下载
	DOWNLOAD_PLUGIN_PAUSE,          // 暂停插件下载
	DOWNLOAD_PLUGIN_ALL_PAUSE,      // 暂停所有插件下载
	DOWNLOAD_PLUGIN_DELETE,         // 插件删除
	DOWNLOAD_APK,                   // APK下载
	DOWNLOAD_APK_PAUSE,             // APK下载暂停
	DOWNLOAD_APK_ALL_PAUSE,         // 暂停所有APK下载
	DOWNLOAD_APK_DELETE;            // APK下载删除
}
