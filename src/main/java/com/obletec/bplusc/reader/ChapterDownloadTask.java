/*
 * Holds one chapter download request. start() sends a FileCachePresenter request when the content
 * type is "1" and the chapter is not cached yet, and the ChapterDownloadHandler created with the
 * object receives the reply. release() nulls contentType and releases the presenter, so a later
 * start() does nothing.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.FileCachePresenter;
import com.obletec.bplusc.presenter.GetChapterInfo2Presenter;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

final class ChapterDownloadTask {
	GetChapterInfo2Presenter downloader;
	String contentType;
	String contentId;
	String chapterId;
	/**
	 * Built in the field initializer on the constructing thread. Handler's no-looper constructor
	 * needs a Looper on that thread, so ChapterCache.cacheChapter must be called from one.
	 */
	private Handler handler = new ChapterDownloadHandler(this);
	
	ChapterDownloadTask(String contentType, String contentId, String chapterId)
	{
		this.contentType = contentType;
		this.contentId = contentId;
		this.chapterId = chapterId;
		Logger.info("", "zxc DownloadBookChapter mContentType = " + contentType + " mContentId = " + contentId + " mChapterId = " + chapterId);
	}
	
	final void start()
	{
		// When the chapter is already cached, start only logs.
		if(contentType != null && contentType.equalsIgnoreCase("1"))
		{
			if (ChapterCache.isChapterCached(contentType, contentId, chapterId))
				Logger.info("", "zxc DownloadBookChapter() cache is Exist!");
			else
			{
				Logger.info("", "zxc DownloadBookChapter() cache start!");
				AppConfig.getAppContext();
				downloader = new FileCachePresenter(handler);
				Bundle require = new Bundle();
				// Apart from contentId and chapterId, every request value is a fixed constant.
				require.putString("fetchRemaining", "1");
				require.putString("catalogID", null);
				require.putString("contentId", contentId);
				require.putString("chapterId", chapterId);
				require.putInt("pageOrder", -2);
				require.putInt("offset", 0);
				require.putString("pageId", "-99");	
				require.putString("blockId", "-1");
				downloader.send(require);
			}
		}
	}
	
	void release() {
		contentType = null;
		if(downloader != null)
		{
			downloader.release();
			downloader = null;
		}
	}
}
