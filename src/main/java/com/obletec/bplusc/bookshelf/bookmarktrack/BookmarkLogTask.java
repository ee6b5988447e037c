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
	 * Always returns null. params[0] is the error code, and it is read outside the try block, so
	 * an empty array throws.
	 */
	private final String logTag = "SystemBookmarkTrackLogTask";
	List bookmarks = null;
	public BookmarkLogTask(List bookmarks)
	{
		this.bookmarks = bookmarks;
	}
	@Override
	protected final Object doInBackground(Object... params)
	{
		return logBookmarks((String[]) params);
	}

	private Integer logBookmarks(String... params)
	{
		// An empty params array throws ArrayIndexOutOfBoundsException here, before any logging
		// happens.
		String errorCode = params[0];
		List<String> contents = new ArrayList();
		StringBuilder log = new StringBuilder();
		try
		{
			// A null list sends nothing. An empty list still reports one event, with an empty
			// body.
			if (bookmarks != null)
			{
				List<BookmarkEntity> datas = bookmarks;
				int size = datas.size();
				for (int i = 0; i < size; i++)
				{
					BookmarkEntity cursor = datas.get(i);
					// Each entry starts with its index, e.g. "---0)system bookmark data: ".
					// Entries are joined with no separator after the last column.
					log.append("---" + i + ")" + "system bookmark data: ");
						log.append(SystemBookmarkDao.Properties.Column1.columnName + ":" + cursor.getColumn1() + ", ");
						log.append(SystemBookmarkDao.Properties.Column2.columnName + ":" + cursor.getColumn2() + ", ");
						log.append(SystemBookmarkDao.Properties.Column3.columnName + ":" + cursor.getColumn3() + ", ");
						log.append(SystemBookmarkDao.Properties.Column4.columnName + ":" + cursor.getColumn4() + ", ");
						log.append(SystemBookmarkDao.Properties.Column5.columnName + ":" + cursor.getColumn5() + ", ");
						log.append(SystemBookmarkDao.Properties.Column6.columnName + ":" + cursor.getColumn6() + ", ");
						log.append(SystemBookmarkDao.Properties.Column7.columnName + ":" + cursor.getColumn7() + ", ");
						log.append(SystemBookmarkDao.Properties.Column8.columnName + ":" + cursor.getColumn8() + ", ");
						log.append(SystemBookmarkDao.Properties.Column9.columnName + ":" + cursor.getColumn9() + ", ");
						log.append(SystemBookmarkDao.Properties.Column10.columnName + ":" + cursor.getColumn10() + ", ");
						log.append(SystemBookmarkDao.Properties.Column11.columnName + ":" + cursor.getColumn11() + ", ");
						log.append(SystemBookmarkDao.Properties.Column12.columnName + ":" + cursor.getColumn12() + ", ");
						log.append(SystemBookmarkDao.Properties.Column13.columnName + ":" + cursor.getColumn13() + ", ");
						log.append(SystemBookmarkDao.Properties.Column14.columnName + ":" + cursor.getColumn14() + ", ");
						log.append(SystemBookmarkDao.Properties.Column15.columnName + ":" + cursor.getColumn15() + ", ");
						log.append(SystemBookmarkDao.Properties.Column16.columnName + ":" + cursor.getColumn16());
				}
				TrackLogger trackLogger = TrackLogger.getInstance();
				AppConfig.getInstance();
				// All bookmarks go into a single event. Its error info pairs "Service" with the
				// given code.
				trackLogger.logEvent(new ErrorInfo("Service", errorCode), null, log.toString());
				Logger.log(logTag, "errorCode:" + errorCode);
				Logger.log(logTag, "log:" + log.toString());
			}
		}
		catch (Exception e)
		{
			// Any failure while building or sending is only logged, and the task still returns
			// null.
			e.printStackTrace();
			Logger.log(logTag, "e:" + e.getMessage());
		}
		return null;
	}
}
