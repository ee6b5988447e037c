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

/**
 * Builds one log string describing every Download record and sends it as a single track event.
 */
public final class DownloadTrackLogTask extends AsyncTask {
	private String logTag = "DownloadBookTrackLogTask";
	List downloadBooks = null;
	
	public DownloadTrackLogTask(List books) {
		this.downloadBooks = books;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The caller must pass an actual String[]. Separate arguments would arrive as Object[] and
		// make this cast throw.
		return trackDownloadBooks((String[]) params);
	}

	private Integer trackDownloadBooks(String... params) {
		// The first element is sent as the error code, so an empty array throws here.
		String errorCode = params[0];
		ArrayList cmds = new ArrayList();

		try {
			// A null list sends nothing. An empty list still sends an event with an empty log.
			if (downloadBooks != null) {
				List records = downloadBooks;

				final int len = records.size();
				StringBuilder log = new StringBuilder();

				// Every record must be a Download, otherwise the cast throws and nothing is sent.
				for (int i = 0; i < len; i++) {
					Download download = (Download) records.get(i);
					// Records are concatenated without separators, for example "---0)download book
					// data: ...---1)download book data: ...".
					log.append("---" + i + ")download book data: ");
					log.append(DownloadDao.Properties.ContentId.columnName + ":" +download.getContentId() + ", ");
					log.append(DownloadDao.Properties.ContentName.columnName + ":" +download.getContentName() + ", ");
					log.append(DownloadDao.Properties.ChapterId.columnName + ":" +download.getChapterId() + ", ");
					log.append(DownloadDao.Properties.ChapterName.columnName + ":" +download.getChapterName() + ", ");
					log.append(DownloadDao.Properties.ContentType.columnName + ":" +download.getContentType() + ", ");
					log.append(DownloadDao.Properties.Author.columnName + ":" +download.getAuthor() + ", ");
					log.append(DownloadDao.Properties.BigLogo.columnName + ":" +download.getBigLogo() + ", ");
					log.append(DownloadDao.Properties.DownloadUrl.columnName + ":" +download.getDownloadUrl() + ", ");
					log.append(DownloadDao.Properties.FilePath.columnName + ":" +download.getFilePath() + ", ");
					log.append(DownloadDao.Properties.FileSize.columnName + ":" +download.getFileSize() + ", ");
					log.append(DownloadDao.Properties.DownloadedSize.columnName + ":" +download.getDownloadedSize() + ", ");
					log.append(DownloadDao.Properties.Status.columnName + ":" +download.getStatus() + ", ");
					log.append(DownloadDao.Properties.Progress.columnName + ":" +download.getProgress() + ", ");
					log.append(DownloadDao.Properties.CreateTime.columnName + ":" +download.getCreateTime() + ", ");
					log.append(DownloadDao.Properties.UpdateTime.columnName + ":" +download.getUpdateTime() + ", ");
					log.append(DownloadDao.Properties.IsSerial.columnName + ":" +download.getIsSerial() + ", ");
					log.append(DownloadDao.Properties.IsFinished.columnName + ":" +download.getIsFinished() + ", ");
					log.append(DownloadDao.Properties.ChapterCount.columnName + ":" +download.getChapterCount() + ", ");
					log.append(DownloadDao.Properties.DownloadType.columnName + ":" +download.getDownloadType() + ", ");
					log.append(DownloadDao.Properties.RetryCount.columnName + ":" +download.getRetryCount() + ", ");
					log.append(DownloadDao.Properties.UserId.columnName + ":" +download.getUserId() + ", ");
					log.append(DownloadDao.Properties.Source.columnName + ":" +download.getSource() + ", ");
					log.append(DownloadDao.Properties.Version.columnName + ":" +download.getVersion() + ", ");
					log.append(DownloadDao.Properties.Remark.columnName + ":" +download.getRemark() + ", ");
					log.append(DownloadDao.Properties.Description.columnName + ":" +download.getDescription() + ", ");
					log.append(DownloadDao.Properties.Price.columnName + ":" +download.getPrice() + ", ");
					log.append(DownloadDao.Properties.Publisher.columnName + ":" +download.getPublisher() + ", ");
					log.append(DownloadDao.Properties.Category.columnName + ":" +download.getCategory() + ", ");
					log.append(DownloadDao.Properties.BookLevel.columnName + ":" +download.getBookLevel());
				}

				sendRequest(errorCode, log.toString());
			}

		} catch (OutOfMemoryError e) {
			// The combined string grows with each record. Running out of memory while building it
			// drops the log silently.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(logTag, "e:" + e.getMessage());
		}

		// The result is always null.
		return null;
	}

	private void sendRequest(String errorcode, String log) {
	  //发送打点信息
        {
            TrackLogger trackLogger = TrackLogger.getInstance();
            AppConfig.getAppContext();
            // The event type is "Service", and the log text is attached to the event.
            trackLogger.logEvent(new ErrorInfo("Service", errorcode), null, log);
            Logger.debug(logTag, "errorCode:"+errorcode);
            Logger.debug(logTag, "log:" + log);
        }
	}

}
