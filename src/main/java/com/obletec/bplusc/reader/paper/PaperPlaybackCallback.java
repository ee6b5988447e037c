package com.obletec.bplusc.reader.paper;

/**
 * 排版阅读的回调公共接口 
 */
public interface PaperPlaybackCallback {
	/**
	 * 加载本地的章节
	 */
	void loadChapter(String fileName, String chapterId, PaperPageInfo pageInfo);
	/**
	 * 加载在线的章节
	 */
	void loadChapterOnline(String fileName, String chapterId, PaperPageInfo chapterInfo);
	/**
	 * TTS在线朗读，跳转到指定的offset
	 */
	void seekTo(String seekToOffSet);
	/**
	 * 播放 
	 */
	void play();
	/**
	 * 暂停
	 */
	void pause();
	/**
	 * 停止
	 */
	void stop();
	/**
	 * 向左滑动：下一页
	 */
	void onSwipeLeft();
	/**
	 * 向右滑动：上一页
	 */
	void onSwipeRight();
}
