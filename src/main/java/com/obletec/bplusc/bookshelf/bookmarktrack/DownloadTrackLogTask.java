/*
 * Formats a list of download records into one text dump and reports it as a single tracking event
 * on a background thread. The caller passes the records to the constructor and an error code as
 * the first argument to execute. doInBackground hands both to trackDownloadBooks, which builds the
 * text and passes it to sendRequest. sendRequest records the event through TrackLogger and echoes
 * both values to the debug log.
 */
package com.obletec.bplusc.bookshelf.bookmarktrack;

import android.os.AsyncTask;

import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

import java.util.ArrayList;
import java.util.List;

public final class DownloadTrackLogTask extends AsyncTask {
	private String logTag = "DownloadBookTrackLogTask";
	/**
	 * Each element must be a Download, because the loop casts every element; a null list means no
	 * event is sent.
	 */
	List downloadBooks = null;
	
	public DownloadTrackLogTask(List books) {
		this.downloadBooks = books;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The cast only works when execute receives one String array as its whole argument, as in
		// execute(new String[]{code}); separate arguments arrive as an Object array and the cast
		// throws.
		return trackDownloadBooks((String[]) params);
	}

	private Integer trackDownloadBooks(String... params) {
		// This line is outside the try block, so calling execute with no arguments throws here and
		// is not caught below.
		String errorCode = params[0];
		ArrayList cmds = new ArrayList();

		try {
			if (downloadBooks != null) {
				List records = downloadBooks;

				// An empty list skips the loop but still reaches sendRequest, with an empty log
				// string.
				final int len = records.size();
				StringBuilder log = new StringBuilder();

				for (int i = 0; i < len; i++) {
					Download download = (Download) records.get(i);
					// Records are separated only by this numbered marker, and the last field has
					// no trailing comma, so two records read "---0)download book data:
					// ...---1)download book data: ...". Each label is a DAO column name followed
					// by a getter value.
					log.append("---" + i + ")download book data: ");
					log.append(DownloadDao.Properties.id.columnName + ":" +download.getId() + ", ");
					log.append(DownloadDao.Properties.name.columnName + ":" +download.getBookId() + ", ");
					log.append(DownloadDao.Properties.type.columnName + ":" +download.getBookName() + ", ");
					log.append(DownloadDao.Properties.size.columnName + ":" +download.getSize() + ", ");
					log.append(DownloadDao.Properties.uri.columnName + ":" +download.getAuthorName() + ", ");
					log.append(DownloadDao.Properties.contentId.columnName + ":" +download.getCoverUrl() + ", ");
					log.append(DownloadDao.Properties.contentName.columnName + ":" +download.getFilePath() + ", ");
					log.append(DownloadDao.Properties.downloadTime.columnName + ":" +download.getDownloadedSize() + ", ");
					log.append(DownloadDao.Properties.path.columnName + ":" +download.getStatus() + ", ");
					log.append(DownloadDao.Properties.sendUrl.columnName + ":" +download.getUrl() + ", ");
					log.append(DownloadDao.Properties.downloadSize.columnName + ":" +download.getUpdateTime() + ", ");
					log.append(DownloadDao.Properties.imagePath.columnName + ":" +download.getChapterId() + ", ");
					log.append(DownloadDao.Properties.chargeMode.columnName + ":" +download.getChapterName() + ", ");
					log.append(DownloadDao.Properties.contentType.columnName + ":" +download.getFascicleId() + ", ");
					log.append(DownloadDao.Properties.chapterId.columnName + ":" +download.getFascicleName() + ", ");
					log.append(DownloadDao.Properties.speed.columnName + ":" +download.getPageCount() + ", ");
					log.append(DownloadDao.Properties.imageUri.columnName + ":" +download.getLanguage() + ", ");
					log.append(DownloadDao.Properties.chapterName.columnName + ":" +download.getFormat() + ", ");
					log.append(DownloadDao.Properties.page.columnName + ":" +download.getProgress() + ", ");
					log.append(DownloadDao.Properties.desc.columnName + ":" +download.getTag() + ", ");
					log.append(DownloadDao.Properties.remark.columnName + ":" +download.getRemark() + ", ");
					log.append(DownloadDao.Properties.updateOrder.columnName + ":" +download.getVersion() + ", ");
					log.append(DownloadDao.Properties.mimeType.columnName + ":" +download.getCategory() + ", ");
					log.append(DownloadDao.Properties.extra.columnName + ":" +download.getExtra() + ", ");
					log.append(DownloadDao.Properties.isOrdered.columnName + ":" +download.getEnabled() + ", ");
					log.append(DownloadDao.Properties.flag.columnName + ":" +download.getFlag() + ", ");
					log.append(DownloadDao.Properties.extra1.columnName + ":" +download.getExtra1() + ", ");
					log.append(DownloadDao.Properties.extra2.columnName + ":" +download.getExtra2() + ", ");
					log.append(DownloadDao.Properties.extra3.columnName + ":" +download.getExtra3() + ", ");
					log.append(DownloadDao.Properties.extra4.columnName + ":" +download.getExtra4());
				}

				sendRequest(errorCode, log.toString());
			}

		} catch (OutOfMemoryError e) {
			// A very long list can exhaust memory while the string grows; this catch absorbs that
			// error, so no event is sent and the task still finishes.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(logTag, "e:" + e.getMessage());
		}

		return null;
	}

	private void sendRequest(String errorcode, String log) {
	  //发送打点信息
        {
            TrackLogger trackLogger = TrackLogger.getInstance();
            AppConfig.getAppContext();
            // The event is filed with the category "Service", the caller's code, a null second
            // argument and the dump as its payload.
            trackLogger.logEvent(new ErrorInfo("Service", errorcode), null, log);
            Logger.debug(logTag, "errorCode:"+errorcode);
            Logger.debug(logTag, "log:" + log);
        }
	}

}
