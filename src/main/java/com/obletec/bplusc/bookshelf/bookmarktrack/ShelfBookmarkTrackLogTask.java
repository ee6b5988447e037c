/*
 * Builds a text dump of shelf bookmark records and reports it as one tracking event on a
 * background thread. The constructor takes the records and execute takes the error code.
 * trackShelfBookmarks appends each bookmark's fields in turn, then sendRequest passes the text to
 * TrackLogger and to the debug log. PresetBookmarkLoader starts this task with the bookmarks it
 * collected from the recommendation reply.
 */
package com.obletec.bplusc.bookshelf.bookmarktrack;

import android.os.AsyncTask;

import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.daoframework.ShelfBookmarkDao;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

import java.util.ArrayList;
import java.util.List;

public final class ShelfBookmarkTrackLogTask extends AsyncTask {
	private final String logTag = "ShelfBookmarkTrackLogTask";
	/**
	 * Every element is cast to ShelfBookmark; a null list means no event is sent.
	 */
	List bookmarks = null;
	
	public ShelfBookmarkTrackLogTask(List items) {
		this.bookmarks = items;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// This works only when execute is given a single String array; any other varargs array is
		// not a String[], so the cast throws ClassCastException.
		return trackShelfBookmarks((String[]) params);
	}

	private Integer trackShelfBookmarks(String... params) {
		// This read is outside the try, so execute with no arguments fails here uncaught.
		String errorCode = params[0];
		ArrayList cmds = new ArrayList();

		try {
			if (bookmarks != null) {
				List records = bookmarks;

				// With zero bookmarks the loop is skipped, and an event with an empty payload is
				// still sent.
				final int len = records.size();
				StringBuilder log = new StringBuilder();

				for (int i = 0; i < len; i++) {
					ShelfBookmark shelfBookmark = (ShelfBookmark) records.get(i);
					// Entries are separated only by this "---index)" prefix, and the last field of
					// each entry has no trailing comma.
					log.append("---" + i + ")shelf bookmark data: ");
					log.append(ShelfBookmarkDao.Properties.userId.columnName + ":" +shelfBookmark.getBookId() + ", ");
					log.append(ShelfBookmarkDao.Properties.bookId.columnName + ":" +shelfBookmark.getName() + ", ");
					log.append(ShelfBookmarkDao.Properties.author.columnName + ":" +shelfBookmark.getAuthor() + ", ");
					log.append(ShelfBookmarkDao.Properties.coverUrl.columnName + ":" +shelfBookmark.getCoverUrl() + ", ");
					log.append(ShelfBookmarkDao.Properties.chapterId.columnName + ":" +shelfBookmark.getChapterId() + ", ");
					log.append(ShelfBookmarkDao.Properties.lastReadTime.columnName + ":" +shelfBookmark.getCreateTime() + ", ");
					log.append(ShelfBookmarkDao.Properties.chapterName.columnName + ":" +shelfBookmark.getChapterName() + ", ");
					log.append(ShelfBookmarkDao.Properties.pageIndex.columnName + ":" +shelfBookmark.getPageIndex() + ", ");
					log.append(ShelfBookmarkDao.Properties.offset.columnName + ":" +shelfBookmark.getOffset() + ", ");
					log.append(ShelfBookmarkDao.Properties.remark.columnName + ":" +shelfBookmark.getRemark() + ", ");
					log.append(ShelfBookmarkDao.Properties.sortOrder.columnName + ":" +shelfBookmark.getSortOrder() + ", ");
					log.append(ShelfBookmarkDao.Properties.bookType.columnName + ":" +shelfBookmark.getBookType() + ", ");
					log.append(ShelfBookmarkDao.Properties.coverPath.columnName + ":" +shelfBookmark.getCoverPath() + ", ");
					log.append(ShelfBookmarkDao.Properties.readState.columnName + ":" +shelfBookmark.getReadState() + ", ");
					log.append(ShelfBookmarkDao.Properties.progressText.columnName + ":" +shelfBookmark.getProgressText() + ", ");
					log.append(ShelfBookmarkDao.Properties.note.columnName + ":" +shelfBookmark.getNote() + ", ");
					log.append(ShelfBookmarkDao.Properties.flag1.columnName + ":" +shelfBookmark.getFlag1() + ", ");
					log.append(ShelfBookmarkDao.Properties.flag2.columnName + ":" +shelfBookmark.getFlag2() + ", ");
					log.append(ShelfBookmarkDao.Properties.extraColumn2.columnName + ":" +shelfBookmark.getFlag3() + ", ");
					log.append(ShelfBookmarkDao.Properties.extraColumn1.columnName + ":" +shelfBookmark.getExtra());
				}

				sendRequest(errorCode, log.toString());
			}

		} catch (Exception e) {
			// There is no separate OutOfMemoryError handler here. Any Exception from a cast or a
			// getter ends the formatting, and nothing is sent.
			e.printStackTrace();
			Logger.debug(logTag, "e" + e.getMessage());
		}

		return null;
	}

	private void sendRequest(String errorcode, String log) {
        {
            // 发送打点信息
            TrackLogger trackLogger = TrackLogger.getInstance();
            AppConfig.getAppContext();
            // The event has the same shape as in the download task: category "Service", the
            // caller's code, a null second argument and the dump as its payload.
            trackLogger.logEvent(new ErrorInfo("Service", errorcode), null, log);
            Logger.debug(logTag, "errorCode:" + errorcode);
            Logger.debug(logTag, "log:" + log);
        }
	}

}
