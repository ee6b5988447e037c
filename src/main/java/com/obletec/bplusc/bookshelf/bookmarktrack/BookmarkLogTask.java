/*
 * Formats a list of bookmark entities into one text record and, off the UI thread, sends it as a
 * tracking event tagged with an error code and writes it to the app log. The list comes in through
 * the constructor and the error code as the first argument to execute(). doInBackground hands both
 * to logBookmarks, which builds the text, reports it and always returns null.
 */
package com.obletec.bplusc.bookshelf.bookmarktrack;

import android.os.AsyncTask;

import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.SystemBookmarkDao;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 将系统书签数据拼接成日志并上报，同时打印到后台日志
 *
 */
public final class BookmarkLogTask extends AsyncTask
{
	/**
	 * Tag for every Logger line this task writes.
	 */
	private final String logTag = "SystemBookmarkTrackLogTask";
	/**
	 * Set once by the constructor and read on the background thread; when it is null, nothing is
	 * reported or logged.
	 */
	List bookmarks = null;
	public BookmarkLogTask(List bookmarks)
	{
		this.bookmarks = bookmarks;
	}
	@Override
	protected final Object doInBackground(Object... params)
	{
		// The arguments given to execute() are passed on as a string array whose element 0 must be
		// the error code.
		return logBookmarks((String[]) params);
	}

	private Integer logBookmarks(String... params)
	{
		// Read before the try block, so an empty argument array throws here rather than being
		// caught below.
		String errorCode = params[0];
		List<String> contents = new ArrayList();
		StringBuilder log = new StringBuilder();
		try
		{
			if (bookmarks != null)
			{
				List<BookmarkEntity> datas = bookmarks;
				// Each entity appends one segment starting with its index, such as "---1)system
				// bookmark data: ", followed by column:value pairs, and segments are joined with
				// no separator.
				int size = datas.size();
				for (int i = 0; i < size; i++)
				{
					BookmarkEntity cursor = datas.get(i);
					log.append("---" + i + ")" + "system bookmark data: ");
						// Labels come from the DAO's column names, so the text follows the table's
						// column naming rather than the getter names.
						log.append(SystemBookmarkDao.Properties.bookId.columnName + ":" + cursor.getBookId() + ", ");
						log.append(SystemBookmarkDao.Properties.bookName.columnName + ":" + cursor.getBookName() + ", ");
						log.append(SystemBookmarkDao.Properties.author.columnName + ":" + cursor.getAuthor() + ", ");
						log.append(SystemBookmarkDao.Properties.coverUrl.columnName + ":" + cursor.getCoverUrl() + ", ");
						log.append(SystemBookmarkDao.Properties.filePath.columnName + ":" + cursor.getFilePath() + ", ");
						log.append(SystemBookmarkDao.Properties.format.columnName + ":" + cursor.getFormat() + ", ");
						log.append(SystemBookmarkDao.Properties.downloadUrl.columnName + ":" + cursor.getDownloadUrl() + ", ");
						log.append(SystemBookmarkDao.Properties.status.columnName + ":" + cursor.getStatus() + ", ");
						log.append(SystemBookmarkDao.Properties.chapterId.columnName + ":" + cursor.getChapterId() + ", ");
						log.append(SystemBookmarkDao.Properties.fileSize.columnName + ":" + cursor.getFileSize() + ", ");
						log.append(SystemBookmarkDao.Properties.lastReadTime.columnName + ":" + cursor.getCreateTime() + ", ");
						log.append(SystemBookmarkDao.Properties.errorMessage.columnName + ":" + cursor.getErrorMessage() + ", ");
						log.append(SystemBookmarkDao.Properties.state.columnName + ":" + cursor.getState() + ", ");
						log.append(SystemBookmarkDao.Properties.channel.columnName + ":" + cursor.getChannel() + ", ");
						log.append(SystemBookmarkDao.Properties.publisher.columnName + ":" + cursor.getPublisher() + ", ");
						log.append(SystemBookmarkDao.Properties.language.columnName + ":" + cursor.getLanguage() + ", ");
						// The last field has no trailing comma, so the next entry's "---" marker
						// follows the version value directly.
						log.append(SystemBookmarkDao.Properties.version.columnName + ":" + cursor.getVersion());
				}
				TrackLogger trackLogger = TrackLogger.getInstance();
				AppConfig.getInstance();
				// One event carries the text for all bookmarks together; a non-null empty list
				// still reports an event, with an empty log.
				trackLogger.logEvent(new ErrorInfo("Service", errorCode), null, log.toString());
				Logger.info(logTag, "errorCode:" + errorCode);
				Logger.info(logTag, "log:" + log.toString());
			}
		}
		catch (Exception e)
		{
			// Any failure while building or reporting is printed and logged, then swallowed, so
			// the task still completes with null.
			e.printStackTrace();
			Logger.info(logTag, "e:" + e.getMessage());
		}
		return null;
	}
}
