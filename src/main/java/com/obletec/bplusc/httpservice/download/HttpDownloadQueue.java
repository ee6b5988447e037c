/*
 * Downloads books, chapters and an app update over HTTP in resumable ranged chunks on one
 * background HandlerThread, and reports progress back to a client Handler. handleRequest runs on
 * the caller's thread: it adjusts the request's ShelfBook, tracks the key in pendingUrls, replies
 * through notifyClient and posts a message to the worker whose what is the key's hashCode. On the
 * worker, startDownload works out how many bytes are already on disk and issues a ranged GET.
 * saveResponseBody then appends that response to the file and posts a front-of-queue message to
 * continue until totalSize is reached. currentUrl, currentData, currentRequest and requestType are
 * shared state that both methods read, pause and delete arrive as static volatile flags polled
 * between buffers, and update progress is kept in a Properties file.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.drm.DrmCertManager;
import com.obletec.bplusc.file.listener.MebProgressListener;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.cache.impl.CacheDelegate;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.request.RequestCache;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A single instance acts as a MebProgressListener because it passes itself to
 * DrmCertManager.getTicket, so ticket progress codes come back through onProgress.
 */
public final class HttpDownloadQueue implements MebProgressListener {
	
	/**
	 * Counts DOWNLOAD_STARTING updates since the last pause, finish or fail; addTime is stamped
	 * only while it is zero, so the elapsed time computed on DOWNLOAD_FINISH runs from the first
	 * start of that run.
	 */
	private static int startCount = 0;
	
	private File updateConfigFile;
	/**
	 * Monitor held around the membership checks and removals on pendingUrls in enqueueUrl,
	 * removeFromQueue and pruneQueue.
	 */
	private Object lock = new Object();
	private Handler workerHandler;
	private RequestCache httpConnection;
	/**
	 * Keys, normally download URLs, of downloads that are queued or running; updateStatus treats
	 * an empty list as the queue having drained.
	 */
	private List pendingUrls;
	/**
	 * Replaced on every handleRequest call, so notifyClient always posts to the handler of the
	 * most recent caller.
	 */
	Handler replyHandler;
	Handler.Callback messageCallback = new DownloadQueueHandler(this);
	/**
	 * Set by a DOWNLOAD_PAUSE request whose target has no queued message; saveResponseBody polls
	 * it between buffers and resets it after stopping.
	 */
	static volatile boolean pauseRequested;
	volatile static Context appContext;
	/**
	 * Size of pendingUrls captured after pruneQueue when DOWNLOAD_ALL_PAUSE arrives; 0 when the
	 * list is null.
	 */
	static volatile int queuedCount;
	/**
	 * One-shot flag set by DOWNLOAD_DELETE; isDeleteRequested clears it as it reads it.
	 */
	static volatile boolean deleteRequested;
	/**
	 * The worker reads these four fields as the download in progress, so they must describe it
	 * before startDownload or saveResponseBody runs.
	 */
	String currentUrl;
	downloadContent currentRequest;
	ShelfBook currentData;
	DownloadAction requestType;
	/**
	 * Full length in bytes. It is loaded from a chapter record in fetchFascicleUrl, parsed from
	 * Content-Range in saveResponseBody and reset by onDownloadComplete; 0 means unknown, which
	 * skips the space check and forces a bounded Range.
	 */
	long totalSize = 0;
	/**
	 * Set by DOWNLOAD_ALL_PAUSE and also makes isPauseRequested true; unlike pauseRequested it is
	 * not reset anywhere here.
	 */
	public static volatile boolean allPaused;
	ShelfBook pendingData = null;
	boolean updateRequested = false;
	
	/**
	 * Bytes of the current chapter already on disk, used as the resume offset when requestType is
	 * DOWNLOAD_START_FASCICLE.
	 */
	private long fascicleDownloadSize;
	private static HttpDownloadQueue instance;
	private Looper looper;
	private HandlerThread downloadThread;

	/**
	 * Starts the worker thread and binds workerHandler to its looper with messageCallback, so
	 * every message posted below is handled on that one thread, one at a time.
	 */
	private HttpDownloadQueue() {
		HttpUtils.getContext();
		httpConnection = new CacheDelegate();
		downloadThread = new HandlerThread("DOWNLOAD_THREAD");
		downloadThread.start();
		looper = downloadThread.getLooper();
		workerHandler = new Handler(looper, messageCallback);
		pendingUrls = new ArrayList();
	}
	
	/**
	 * Lazily created without synchronization; the first caller also starts the download thread.
	 */
	public static HttpDownloadQueue getInstance() {
		if (instance == null)
			instance = new HttpDownloadQueue();
		Logger.debug("dlq_2", "HttpDownloadQueue Instance Method");
		return instance;
	}
	
	/**
	 * Returns the URL of the first record that is not finished and has a URL, or null once every
	 * chapter is done. It also loads that record's total from errorMessage and its offset from
	 * retryCount; e.g. records [finished, {url A, errorMessage "5000", retryCount 1200}] give A,
	 * totalSize 5000, fascicleDownloadSize 1200. A non-numeric errorMessage leaves totalSize
	 * unchanged.
	 */
	String fetchFascicleUrl(ShelfBook data) {
		Iterator iter = data.chapters.iterator();
		String url = null;
		while (iter.hasNext()) {
			DownloadRecord record = (DownloadRecord) iter.next();
			if (record.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())
				continue;
			url = record.downloadUrl;
			if (url != null) {
				if(record.errorMessage != null){
					try {
						this.totalSize = Long.valueOf(record.errorMessage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				this.fascicleDownloadSize = record.retryCount;
				Logger.debug("dlq_3", "fascicle download fileSize is " + this.totalSize);
				Logger.debug("dlq_3", "fascicle download downloadSize is " + this.fascicleDownloadSize);
				break;
			}
		}
		return url;
	}

	/**
	 * Matches the URL case-insensitively among unfinished records and returns that record's
	 * fileName, which serves as the DRM ticket key; null when nothing matches.
	 */
	private static String findItemCodeByUrl(ShelfBook data, String url) {
		Iterator iter = data.chapters.iterator();
		String code = null;
		while (iter.hasNext()) {
			DownloadRecord record = (DownloadRecord) iter.next();
			if (record.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())
				continue;
			if (record.downloadUrl != null
					&& record.downloadUrl.equalsIgnoreCase(url)) {
				code = record.fileName;
				break;
			}
		}
		return code;
	}
	
	/**
	 * Returns true only when the ranged GET succeeded, which leaves a response in httpConnection
	 * for saveResponseBody. Every false return means there is no body to read: the item finished
	 * from disk, its DRM ticket failed, space ran out or the fetch failed.
	 */
	final boolean startDownload() throws IOException {
		long downloadSize = 0;
		String drmContentSeed = null;
		boolean needReDownload = false;
		if(requestType == DownloadAction.DOWNLOAD_UPDATE) {
			// For an update the resume offset comes from the config file; a missing key gives 0,
			// and a parse error is printed and also leaves 0.
			try {
				String fileSize = getConfigValue(UpdateFileSizeKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
				if(fileSize != null) {
					downloadSize = Long.parseLong(fileSize);	
				} else {
					downloadSize = 0;
				}
					Logger.warn("upd", "update download request begin size is   " + downloadSize);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else if(requestType == DownloadAction.DOWNLOAD_START_FASCICLE){
			// For a chapter the offset is the length of the existing partial file; an empty file
			// or a downloadCount of 0 forces a restart, which first needs a fresh DRM ticket.
			File targetFile = findDownloadFile();
			if(targetFile == null) {
				downloadSize = 0;
				this.fascicleDownloadSize = downloadSize;
			}else{
				downloadSize = targetFile.length();
				if (this.currentData.downloadCount == 0 || downloadSize == 0) {
					needReDownload = true;
				}
				this.fascicleDownloadSize = downloadSize;
				// The file already holds the whole chapter, so it is recorded as finished and
				// onDownloadComplete moves on to the next chapter without any network call.
				if(downloadSize == this.totalSize && !needReDownload) {
					if(this.requestType != DownloadAction.DOWNLOAD_START_FASCICLE){
						this.currentData.ownerId = String.valueOf(this.totalSize);
					}
					this.currentData.imageUrl2 = targetFile.getPath();
					this.currentData.readState = DownloadState.DOWNLOAD_FINISH.ordinal();
					saveChapterProgress(this.currentUrl, downloadSize, this.currentData.readState);
					this.onDownloadComplete();
					return false;
				}
			}
			
			// A restart from byte 0 needs a ticket keyed by the chapter record's fileName; a null
			// or empty ticket marks the download failed and records the failure statistic.
			if (this.currentData != null && (downloadSize == 0 || needReDownload)) {
				Logger.info("DRMService", "begin to get drm :  contentName is " + currentData.bookId2 + ";  contentId is " + currentData.bookId + ";  chapterName is "
						+ currentData.bookName2 + ";  chapterId is " + currentData.author);
				String cpid = null;
				String itemCode = findItemCodeByUrl(this.currentData, this.currentUrl);
				if(itemCode != null){
					cpid = DrmCertManager.getInstance().getTicket(itemCode, this, true, true);
	
				}
				if(cpid == null || cpid.equalsIgnoreCase("")) {
					DownloadContentService.recordSuccessRate(appContext, currentData.contentKey, "download_drm_fail");
					updateStatus(DownloadState.DOWNLOAD_FAIL);
					return false;
				} else if(targetFile != null && downloadSize == this.totalSize){
					if(this.requestType != DownloadAction.DOWNLOAD_START_FASCICLE){
						this.currentData.ownerId = String.valueOf(this.totalSize);
					}
					this.currentData.imageUrl2 = targetFile.getPath();
					this.currentData.readState = DownloadState.DOWNLOAD_FINISH.ordinal();
					saveChapterProgress(this.currentUrl, downloadSize, this.currentData.readState);
					this.onDownloadComplete();
					return false;
				}
			}
		}else {
			// All other request types use the same steps, but keep progress in
			// currentData.downloadCount, and contentKey "5" never forces a restart.
			File targetFile = findDownloadFile();
			if (targetFile == null) {
				downloadSize = 0;
				currentData.downloadCount = (int) downloadSize;
				Logger.debug("dlq_5", "change storeage position");
			} else {
				Logger.debug("dlq_5", "downloaded file length is " + targetFile.length());
				downloadSize = targetFile.length();
				if ((this.currentData.downloadCount == 0 || downloadSize == 0) && !currentData.contentKey.equalsIgnoreCase("5")) {
					needReDownload = true;
				}
				this.currentData.downloadCount = (int) downloadSize;
				if (downloadSize == this.totalSize) {
					if (!needReDownload) {
						this.currentData.imageUrl2 = StorageUtil.getDownloadDir() + targetFile.getName();
						updateStatus(DownloadState.DOWNLOAD_FINISH);
						return false;
					}
				}
			}
			if (this.currentData != null && (downloadSize == 0 || needReDownload)) {
				// A ticket is requested only when drmFlag is non-zero and contentKey is 1, 2, 3 or
				// 6; keys 2 and 6 use author as the seed, and 1 and 3 use bookId.
				if (this.currentData.drmFlag != 0) {
					if (currentData.contentKey.equalsIgnoreCase("1") || currentData.contentKey.equalsIgnoreCase("2")
						|| currentData.contentKey.equalsIgnoreCase("3") || currentData.contentKey.equalsIgnoreCase("6")) {
						Logger.info("DRMService", "begin to get drm :  contentName is " + currentData.bookId2 + ";  contentId is " + currentData.bookId + ";  chapterName is "
								+ currentData.bookName2 + ";  chapterId is " + currentData.author);
						String cpid = null;
						if (currentData.contentKey.equalsIgnoreCase("2") || currentData.contentKey.equalsIgnoreCase("6")) {
							drmContentSeed = currentData.author;
						} else {
							drmContentSeed = currentData.bookId;
						}
						cpid = DrmCertManager.getInstance().getTicket(drmContentSeed, this, true, true);
						if (cpid == null || cpid.equalsIgnoreCase("")) {
							DownloadContentService.recordSuccessRate(appContext, currentData.contentKey, "download_drm_fail");
							updateStatus(DownloadState.DOWNLOAD_FAIL);
							return false;
						} else if (targetFile != null && downloadSize == this.totalSize) {
							this.currentData.imageUrl2 = StorageUtil.getDownloadDir() + targetFile.getName();
							updateStatus(DownloadState.DOWNLOAD_FINISH);
							return false;
						}
					}
				}
			}
		}
		
		// The remaining bytes must fit while leaving 1 MiB free. E.g. total 10 MiB, 4 MiB done, 6
		// MiB available: 6 MiB > 6 − 1 = 5 MiB, so it stops. An update is marked as a full SD
		// card; anything else is paused and a toast is posted to the UI thread.
		if (totalSize != 0 && totalSize - downloadSize > (StorageUtil.getAvailableSpace() - 1024 * 1024)) {
			if(requestType != DownloadAction.DOWNLOAD_UPDATE) {
				this.currentData.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
				this.currentData.isUpdated = true;
				LocalMainActivity.getInstance().runOnUiThread(new NotEnoughSpaceToast(this));
			} else {
				currentData.readState = DownloadState.DOWNLOAD_ERROR_SDCARD_FULL.ordinal();
			}
			return false;
		}
		Map allHeaders = new HashMap();
		// Each round fetches at most one 800 KiB window with an inclusive end; e.g. offset 0 of
		// 2,000,000 bytes sends "bytes=0-819200". A remainder under 800 KiB is requested
		// open-ended, and an unknown total always gets the bounded form.
		if (totalSize != 0 && totalSize - downloadSize < 800 * 1024) {
			allHeaders.put("Range", "bytes=" + downloadSize + "-");
		} else {
			allHeaders.put("Range", "bytes=" + downloadSize + "-" + (downloadSize + 800 * 1024));
		}
		httpConnection.setTimeout(30 * 1000);
		httpConnection.setCapacity(30 * 1000);
		httpConnection.setAll(allHeaders);
		boolean fetchResult = httpConnection.fetch(currentUrl, HttpMethod.HTTP_GET);
		if (!fetchResult) {
			DownloadContentService.recordSuccessRate(appContext, currentData.contentKey, "download_drm_fail");
			updateStatus(DownloadState.DOWNLOAD_FAIL);
		} else {
			updateStatus(DownloadState.DOWNLOAD_STARTING);
		}
		// Only logs the response size through HttpUtils; any exception is swallowed so the logging
		// cannot change the return value.
		if(httpConnection != null){
			try {
				if(requestType == DownloadAction.DOWNLOAD_UPDATE){
					HttpUtils.logUpgradeError(httpConnection.getSize());
				}else{
					HttpUtils.logDownloadError(httpConnection.getSize(), currentUrl);
				}
			} catch (Exception e) {
			}
		}
		return fetchResult;
	}
	
	/**
	 * Finds the first file in the download directory whose name contains the hash of currentUrl,
	 * which is how saveResponseBody names its files. If the directory is missing it is created and
	 * null is returned; a null hash also returns null.
	 */
	private File findDownloadFile(){
		File targetFile = null;
		String code = HttpUtils.hashOf(currentUrl);
		if (code != null) {
			File downloadDIR = new File(StorageUtil.getDownloadDir());
			if (downloadDIR.exists()) {
				File[] childs = downloadDIR.listFiles();
				for (int i = 0; i < childs.length; i++) {
					if (childs[i].getName().contains(code)) {
						targetFile = childs[i];
						break;
					}
				}
			} else {
				downloadDIR.mkdirs();
			}
		}
		return targetFile;
	}
	
	/**
	 * Appends one ranged response to the target file and updates progress. It returns false when
	 * Content-Range is missing or a pause or delete stops it, and true otherwise. A chunk that
	 * ends before the total posts a continuation message at the front of the worker queue, so the
	 * same download resumes before any other queued one.
	 */
	final boolean saveResponseBody() throws IOException {
		boolean success = true;
		String content_range = httpConnection.get("Content-Range");
		if ((content_range == null) || ("".equals(content_range))) {
			
			if(requestType == DownloadAction.DOWNLOAD_UPDATE) {
				StatisticsHelper.onEventWithValue(appContext, "successRate_update", "no_content_range");
			}else{
				DownloadContentService.recordSuccessRate(appContext, currentData.contentKey, "no_content_range");
				String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 9007);
				String errorMessgae = "mCurrentDownloadData " + " contentType = " + currentData.contentKey + "no_content_range" ;
				TrackLogger tracker = TrackLogger.getInstance();
				HttpUtils.getContext();
				tracker.logEvent(new ErrorInfo("Service", errorCode), null, errorMessgae);
			}
			updateStatus(DownloadState.DOWNLOAD_FAIL);
			return false;
		}
		try {
			// The total is the text after "/", e.g. "bytes 0-819200/2000000" gives 2000000; a
			// parse error keeps the previous totalSize.
			totalSize = Long.parseLong((content_range.substring(content_range.indexOf("/") + 1)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug("upd", "content_range: " + content_range);
		long downloadCounts = 0;
		// The starting count mirrors the offset startDownload used: the config value for an
		// update, fascicleDownloadSize for a chapter, downloadCount otherwise.
		if (requestType == DownloadAction.DOWNLOAD_UPDATE) {
			String fileSize = getConfigValue(UpdateFileSizeKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
			if (fileSize != null) {
				try {
					downloadCounts = Long.parseLong(fileSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				downloadCounts = 0;
			}
		} else {
			if (requestType == DownloadAction.DOWNLOAD_START_FASCICLE) {
				downloadCounts = this.fascicleDownloadSize;
			} else {
				downloadCounts = currentData.downloadCount;
			}
			Logger.debug("dlq_5", "downloadedcount is " + downloadCounts);
		}
		InputStream in = httpConnection.openStream();
		BufferedInputStream inData = new BufferedInputStream(in);
		// Outside updates the file extension is cut from the last "." of this header, e.g.
		// "attachment; filename=a.epub" gives ".epub", and the file is named hash-of-URL plus
		// extension.
		String contentName = httpConnection.get("Content-disposition");
		String filename;
		File targetFile;
		if (requestType == DownloadAction.DOWNLOAD_UPDATE) {
			filename = HttpUtils.hashOf(currentUrl) + ".apk";
			String sdDir = StorageUtil.getRootPath();
			File updateDir = new File(sdDir + "/com.taltato.prein/Books/");
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			
			// A pause seen before any update bytes are written stores state 1 and the file path;
			// the client is notified only when everything is paused, and the single-pause flag is
			// reset.
			if (isPauseRequested()) {
				currentData.readState = 1;
				currentData.isTop = true;
				currentData.imageUrl2 = sdDir + "/com.taltato.prein/Books/" + filename;
				if (allPaused) {
					currentData.canRead = false;
				}
				currentRequest.setmDownloadData(currentData);
				if (allPaused)
					notifyClient(currentRequest);
				pauseRequested = false;
				Logger.info("upd1", "reset _synch_pause");
				return false;
			}
			// The update file is already complete, so it finishes and notifies the client without
			// reading the body.
			if (downloadCounts == this.totalSize) {
				if (this.currentData.imageUrl2 == null) {
					this.currentData.imageUrl2 = sdDir + "/com.taltato.prein/Books/" + filename;
				}
				in.close();
				inData.close();
				updateStatus(DownloadState.DOWNLOAD_FINISH);
				notifyClient(currentRequest);
				return true;
			}
			targetFile = new File(sdDir + "/com.taltato.prein/Books/" + filename);
			Logger.info("upd", "apk file size is" + targetFile.length());
		} else {
			String fileResult = contentName.substring(contentName.lastIndexOf("."));
			filename = HttpUtils.hashOf(currentUrl) + fileResult;
			File file = new File(StorageUtil.getDownloadDir());
			if (!file.exists()) {
				file.mkdirs();
			}
			// The item is already complete: it is marked finished, a chapter's record is saved,
			// and onDownloadComplete may post the next chapter.
			if (downloadCounts == this.totalSize) {
				this.currentData.imageUrl2 = StorageUtil.getDownloadDir() + filename;
				in.close();
				inData.close();
				updateStatus(DownloadState.DOWNLOAD_FINISH);
				if(this.requestType == DownloadAction.DOWNLOAD_START_FASCICLE){
					saveChapterProgress(this.currentUrl, downloadCounts, this.currentData.readState);
				}
				this.onDownloadComplete();
				notifyClient(currentRequest);
				return true;
			}
			targetFile = new File(StorageUtil.getDownloadDir() + filename);
		}
		Logger.debug("dlq_3", "download filename is " + filename);
		FileOutputStream outFile = null;
		try {
			// Append mode joins the new bytes to the partial file, which lines up because the
			// Range start equals the bytes already counted.
			outFile = new FileOutputStream(targetFile, true);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		try {
			byte[] buffer = new byte[8 * 1024];
			int bytesRead = 0;
			String speed;
			double bytePerSecond;
			long speedCount = 0;
			long startSpeedTime = System.currentTimeMillis();
			while ((bytesRead = inData.read(buffer, 0, buffer.length)) != -1) {
				Logger.debug("dlq", "HttpDownloadQueue counts is " + bytesRead);
				outFile.write(buffer, 0, bytesRead);
				// Pause and delete are checked after each 8 KiB write, so the buffer just read is
				// on disk before the streams close.
				if (isPauseRequested()) {
					Logger.debug("dlq_3", "save download file ,current download is paused");
					currentData.readState = 1;
					currentData.isTop = true;
					currentData.imageUrl2 = StorageUtil.getDownloadDir() + filename;
					if (allPaused) {
						currentData.canRead = false;
					}
					currentRequest.setmDownloadData(currentData);
					outFile.close();
					inData.close();
					in.close();
					if (allPaused)
						notifyClient(currentRequest);
					pauseRequested = false;
					return false;
				}

				// A delete switches requestType and the request's type to DOWNLOAD_DELETE, which
				// handleRequest's DOWNLOAD_START check then sees; the file path is kept in
				// imageUrl2.
				if (isDeleteRequested()) {
					Logger.debug("dlq_7", "save download file ,current download is paused");
					currentData.readState = 1;
					currentData.imageUrl2 = StorageUtil.getDownloadDir() + filename;
					currentRequest.setmDownloadType(DownloadAction.DOWNLOAD_DELETE);
					requestType = DownloadAction.DOWNLOAD_DELETE;
					currentRequest.setmDownloadData(currentData);
					Logger.debug("dlq_8", "~~~~~~~~delete url and close stream ,starting...........");
					outFile.close();
					inData.close();
					in.close();
					Logger.debug("dlq_8", "~~~~~~~~close stream,end!");
					return false;
				}
				downloadCounts += bytesRead;
				speedCount += bytesRead;
				Logger.debug("dlq", "Read InputStream count is " + bytesRead);
				Logger.debug("dlq", "downloadedCounts is " + downloadCounts);
				Logger.debug("dlq", "filetotal is " + totalSize);
				// Speed is bytes per millisecond since the last report, e.g. 51,200 bytes in 100
				// ms gives 512.0, rounded to two decimals. An elapsed time of 0 yields infinity,
				// which becomes 0.0, and the value is stored as text in bookName.
				bytePerSecond = ((double) speedCount) / ((System.currentTimeMillis() - startSpeedTime));
				if (bytePerSecond > 0) {
					if (bytePerSecond != Double.NaN && !Double.isInfinite(bytePerSecond)) {
						bytePerSecond = new BigDecimal(bytePerSecond).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					} else {
						bytePerSecond = 0.0;
					}
				}
				speed = String.valueOf(bytePerSecond);
				Logger.debug("dlq", "speed " + speed);
				Logger.debug("dlq", "totalsize " + totalSize);
				Logger.debug("dlq", "downloadsize " + downloadCounts);
				this.currentData.bookName = speed;
				// For anything but a chapter, ownerId carries the total size as text.
				if(this.requestType != DownloadAction.DOWNLOAD_START_FASCICLE){
					this.currentData.ownerId = String.valueOf(totalSize);
				}
				if (requestType == DownloadAction.DOWNLOAD_UPDATE) {
					saveUpdateProgress(downloadCounts);
					this.currentData.imageUrl2 = StorageUtil.getRootPath() + "/com.taltato.prein/Books/" + filename;
				} else {
					this.currentData.imageUrl2 = StorageUtil.getDownloadDir() + filename;
				}
				// A chapter keeps its own offset in its record while downloadCount grows by each
				// buffer as a book-wide count; other types set downloadCount to the absolute
				// count.
				if(this.requestType == DownloadAction.DOWNLOAD_START_FASCICLE){
					saveChapterProgress(this.currentUrl, downloadCounts, this.currentData.readState);
					currentData.downloadCount += bytesRead;
				} else{
					currentData.downloadCount = (int) downloadCounts;
				}
				updateStatus(DownloadState.DOWNLOAD_STARTING);
				Logger.debug("HttpDownloadQueue", "callback service ");
				currentRequest.setmDownloadData(currentData);
				// The client is notified only after more than 100 KiB since the last report, after
				// which the speed window restarts; chapters send clones of the request and book
				// rather than the live objects.
				if (speedCount > 100 * 1024) {
					if (this.requestType == DownloadAction.DOWNLOAD_START_FASCICLE) {
						saveChapterProgress(this.currentUrl, downloadCounts, currentData.readState);
					}
					currentData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
					currentRequest.setmDownloadData(currentData);
					if (this.requestType == DownloadAction.DOWNLOAD_START_FASCICLE) {
						downloadContent tmpRequest = null;
						ShelfBook tmpBook = null;
						try {
							tmpRequest = (downloadContent)currentRequest.clone();
							tmpBook = (ShelfBook)currentData.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						tmpRequest.setmDownloadData(tmpBook);
						notifyClient(tmpRequest);
					} else {
						notifyClient(currentRequest);
					}
					speedCount = 0;
					startSpeedTime = System.currentTimeMillis();
				}
			}
		} finally {
			// Closing errors are printed and logged to TrackLogger with error code base + 7005 but
			// are not rethrown.
			try {
				if(outFile != null)
					outFile.close();
				inData.close();
				if(in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
				String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005);
				TrackLogger tracker = TrackLogger.getInstance();
				HttpUtils.getContext();
				tracker.logError(new ErrorInfo("Service", errorCode), null, e);
			}
		}
		
		// Saves the final update count, since the loop may end without another save.
		if (requestType == DownloadAction.DOWNLOAD_UPDATE)
			saveUpdateProgress(downloadCounts);
		// The continuation message uses the key's hashCode as what, so hasMessages and
		// removeMessages in handleRequest can find it by the same key; reaching the total finishes
		// instead.
		if (downloadCounts < totalSize) {
			Message message = new Message();
			message.what = currentData.key.hashCode();
			Bundle b = new Bundle();
			b.putSerializable("download", currentRequest);
			message.setData(b);
			workerHandler.sendMessageAtFrontOfQueue(message);
		} else if (downloadCounts == totalSize) {
			currentData.readState = DownloadState.DOWNLOAD_FINISH.ordinal();
			onDownloadComplete();
		}
		return success;
	}

	/**
	 * Writes the downloaded and total sizes to the config file; it runs for every buffer read, so
	 * the whole file is rewritten that often.
	 */
	private void saveUpdateProgress(long downloadCounts) {
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put(UpdateFileSizeKey.UPDATE_FILE_DOWNLOAD_SIZE.toString(), String.valueOf(downloadCounts));
		hash.put(UpdateFileSizeKey.UPDATE_FILE_TOTAL_SIZE.toString(), String.valueOf(totalSize));
		saveUpdateConfig(hash);
	}
	
	/**
	 * Every record whose URL equals theUrl (case-sensitive, unlike findItemCodeByUrl) gets the
	 * state, the offset in retryCount (cast to int), the speed text and the file path. A null or
	 * empty URL does nothing.
	 */
	private void saveChapterProgress(String theUrl, long downloadCounts, int readState) {
		if(theUrl != null && !"".equals(theUrl)) {
			List chapters = currentData.chapters;
			Iterator iter = chapters.iterator();
			while(iter.hasNext()) {
				DownloadRecord record = (DownloadRecord) iter.next();
				if(theUrl.equals(record.downloadUrl)) {
					record.downloadState = readState;
					record.retryCount = (int) downloadCounts;
					Logger.error("dlq_3", "update fascicle downloadsize is " + currentData.downloadCount);
					record.bookName = currentData.bookName;
					record.fileSize = currentData.imageUrl2;
				}
			}
			currentData.chapters = chapters;
		}
	}
	
	/**
	 * For an update it clears the saved config. For a chapter it looks for the next unfinished
	 * chapter, whose total and offset fetchFascicleUrl loads; if one exists it posts a cloned
	 * request at the front of the queue, re-adds the URL and returns true. Otherwise totalSize is
	 * reset to 0 and it returns false.
	 */
	private boolean onDownloadComplete() {
		if (requestType == DownloadAction.DOWNLOAD_UPDATE) {
			updateConfig.clear();
			HttpUtils.deleteFile(StorageUtil.getRootPath() + "/com.taltato.prein/Books/_update.cfg");
		}
		updateStatus(DownloadState.DOWNLOAD_FINISH);
		if(requestType == DownloadAction.DOWNLOAD_START_FASCICLE){
			Logger.debug("dlq_3", "download fascicle completed,updateDB");
			// Cleared before fetchFascicleUrl reloads the next chapter's offset.
			this.fascicleDownloadSize = 0;
			String url = fetchFascicleUrl(currentData);
			downloadContent drc = null;
			ShelfBook sbook = null;
			try {
				drc = (downloadContent)currentRequest.clone();
				sbook = (ShelfBook)currentData.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			drc.setmDownloadData(sbook);
			if(url != null){
				sbook.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
				Message message = new Message();
				Bundle b = new Bundle();
				b.putSerializable("download", drc);
				message.setData(b);
				message.what = url.hashCode();
				workerHandler.sendMessageAtFrontOfQueue(message);
				currentData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
				enqueueUrl(url);
				return true;
			}
		} 
		totalSize = 0;
		return false;
	}

	private static boolean isPauseRequested() {
		return pauseRequested || allPaused;
	}

	/**
	 * Consumes the flag, so only the first check after a delete request sees true.
	 */
	final boolean isDeleteRequested() {
		if (deleteRequested) {
			deleteRequested = false;
			Logger.debug("dlq_9", "isDelete method FLAG is true " + " " + currentData.sortIndex);
			return true;
		} else {
			Logger.debug("dlq_9", "isDelete method FLAG is false " + " " + currentData.sortIndex);
			return false;
		}
	}
	
	/**
	 * Runs on the caller's thread. It remembers the reply handler, and for a chapter request with
	 * no key fills the key from the first unfinished chapter. It then checks whether a message for
	 * that key is already queued, and each request type either replies and returns or falls
	 * through to queue the download and post it to the worker.
	 */
	public final void handleRequest(NativeRequest argRequest, Handler handler, Context context) {
		replyHandler = handler;
		Message message = null;
		updateRequested = false;
		boolean queued = false;
		downloadContent datatransmissionRequest = null;
		if(argRequest instanceof downloadContent) 
			datatransmissionRequest = (downloadContent) argRequest;
		if (datatransmissionRequest != null) {
			DownloadAction mDownloadType = datatransmissionRequest.getRequestMsgType();
			String mDownloadURL = datatransmissionRequest.getRequestURL();
			ShelfBook mDownloadData = datatransmissionRequest.getmDownloadData();
			// The chosen key is the first unfinished chapter's URL; it stays null when every
			// chapter is done.
			if (mDownloadType == DownloadAction.DOWNLOAD_START_FASCICLE && (mDownloadData.key == null || mDownloadData.key.equals(""))) {
				List chapters = mDownloadData.chapters;
				Iterator iter = chapters.iterator();
				String url = null;
				while (iter.hasNext()) {
					DownloadRecord record = (DownloadRecord) iter.next();
					if (record.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())
						continue;
					url = record.downloadUrl;
					if (url != null) {
						break;
					}
				}
				mDownloadData.key = url;
			}
			if (mDownloadData != null && mDownloadData.key != null && !mDownloadData.key.equals("")) {
				queued = workerHandler.hasMessages(mDownloadData.key.hashCode());
			}
			switch (mDownloadType) {
			case DOWNLOAD_START:
				String finalAuthor = mDownloadData.author;
				String mDownloadCode = mDownloadData.contentKey;
				// A start for the book already running that is not being deleted replies with the
				// live data instead of queuing again: always for contentKey "1", otherwise when
				// the running author is null or matches and nothing is paused. A different book
				// that is already queued returns without a reply.
				if (currentData != null && mDownloadData.bookId.equals(currentData.bookId) && !deleteRequested
						&& requestType != DownloadAction.DOWNLOAD_DELETE) {
					if ("1".equals(mDownloadCode)) {
						datatransmissionRequest.setmDownloadData(currentData);
						notifyClient(datatransmissionRequest);
						return;
					}
					if (currentData.author == null
							|| finalAuthor != null && finalAuthor.equals(currentData.author) && !pauseRequested && !allPaused) {
						datatransmissionRequest.setmDownloadData(currentData);
						notifyClient(datatransmissionRequest);
						return;
					}
				} else if (queued) {
					return;
				}
				if (pendingUrls.size() >= 0) {
					mDownloadData.readState = DownloadState.DOWNLOAD_WAIT.ordinal();
					// contentKey "5" additionally sends a broadcast carrying the book.
					if(mDownloadData.contentKey.equals("5")) {
						Intent intent = new Intent("action_start_download_listen_bookcom.andreader.prein");
						Bundle b = new Bundle();
						b.putSerializable("downloadData", mDownloadData);
						intent.putExtras(b);
						HttpUtils.getContext().sendBroadcast(intent);
					}
				}
				break;
			case DOWNLOAD_START_FASCICLE:
				String finalAuthor2 = mDownloadData.author;
				String mDownloadCode2 = mDownloadData.contentKey;
				// A chapter request that is already queued or belongs to the running book replies
				// with the running data, under the same author rules as above.
				if (queued || ((currentData != null) && mDownloadData.bookId.equals(currentData.bookId))) {
					if ("1".equals(mDownloadCode2)) {
						datatransmissionRequest.setmDownloadData(currentData);
						notifyClient(datatransmissionRequest);
						return;
					}
					if (currentData == null || currentData.author == null
							|| finalAuthor2 != null && finalAuthor2.equals(currentData.author)) {
						datatransmissionRequest.setmDownloadData(currentData);
						notifyClient(datatransmissionRequest);
						return;
					}
				}
				if(this.pendingUrls != null && this.pendingUrls.size() > 0){
					mDownloadData.readState = DownloadState.DOWNLOAD_WAIT.ordinal();
				}
				break;
			case DOWNLOAD_PAUSE:
				Logger.debug("dlq_2", "httpDownloadQueue downloadHttpContent method ,pause case");
				Logger.debug("dlq_2", "downloadurl is " + mDownloadURL);
				Logger.debug("dlq_2", "DownloadData URL is " + mDownloadData.key);
				Logger.debug("dlq_11", "at DownloadQueue data total is " + mDownloadData.ownerId);
				// The item is marked paused and dropped from pendingUrls. If its message is still
				// queued that message is removed; otherwise pauseRequested is set so the running
				// stream stops at its next buffer, and an empty message is posted.
				mDownloadData.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
				mDownloadData.isTop = true;
				if(mDownloadData.key != null) {
					removeFromQueue(mDownloadData.key);
					queued = workerHandler.hasMessages(mDownloadData.key.hashCode());
				}
				Logger.debug("dlq_9", "_data ID is " + mDownloadData.sortIndex + " isExist" + queued);
				notifyClient(datatransmissionRequest);
				if (queued) {
					workerHandler.removeMessages(mDownloadData.key.hashCode());
					datatransmissionRequest.setmDownloadData(mDownloadData);
					return;
				}
				pauseRequested = true;
				workerHandler.sendEmptyMessage(777777);
				return;
			case DOWNLOAD_ALL_PAUSE:
				// Pruning leaves only keys with pending messages plus the running URL; that count
				// is recorded before allPaused stops the current stream.
				pruneQueue();
				if(pendingUrls == null) {
					queuedCount = 0;
				}else{
					queuedCount = pendingUrls.size();
				}
				appContext = context;
				allPaused = true;
				workerHandler.sendEmptyMessage(999999);
				return;
			case DOWNLOAD_DELETE:
				Logger.debug("dlq_7", "delete book status is " + DownloadState.values()[mDownloadData.readState].toString());
				Logger.debug("dlq_7", "url is " + mDownloadURL);
				// A queued item just loses its message, while a running one is stopped through
				// deleteRequested at its next buffer.
				if (queued) {
					workerHandler.removeMessages(mDownloadData.key.hashCode());
					Logger.debug("dlq_9", "  " + mDownloadData.bookId2 + "  " + mDownloadData.bookName2 + "_data ID is " + mDownloadData.sortIndex + " isExist " + queued);
				} else {
					Logger.debug("dlq_9", "_data ID is " + mDownloadData.sortIndex + " isExist " + queued);
					deleteRequested = true;
					workerHandler.sendEmptyMessage(888888);
				}
				notifyClient(argRequest);
				return;
			case DOWNLOAD_UPDATE:
				// An update always starts from zero: the old apk and the progress config are
				// deleted, and the update is not added to pendingUrls.
				String filename = HttpUtils.hashOf((mDownloadData.key));
				File delFile = new File(StorageUtil.getRootPath() + "/com.taltato.prein/Books/" + filename + ".apk");
				if (delFile.exists()) {
					delFile.delete();
				}
				mDownloadData.downloadType = DownloadAction.DOWNLOAD_UPDATE;
				mDownloadData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
				if(updateConfig != null) {
					updateConfig.clear();
				}
				HttpUtils.deleteFile(StorageUtil.getRootPath() + "/com.taltato.prein/Books/_update.cfg");
				updateRequested = true;
				break;
			default:
				break;
			}
			// The common path stores the data, moves the key to the end of pendingUrls, replies,
			// and posts the request with what set to the key's hashCode.
			datatransmissionRequest.setmDownloadData(mDownloadData);
			if (mDownloadType != DownloadAction.DOWNLOAD_UPDATE) {
				enqueueUrl(mDownloadData.key);
			}
			notifyClient(datatransmissionRequest);
			message = Message.obtain();
			Bundle b = new Bundle();
			b.putSerializable("download", datatransmissionRequest);
			message.setData(b);
			Logger.debug("dlq_9", "enqueue msg what is " + mDownloadData.sortIndex);
			if (mDownloadData.key != null) {
				message.what = mDownloadData.key.hashCode();
			}
		}
		workerHandler.sendMessage(message);
	}

	/**
	 * Removing any earlier copy first keeps each URL in the list at most once, now at the end.
	 */
	private void enqueueUrl(String url) {
		synchronized (lock) {
			if (pendingUrls.contains(url)) {
				pendingUrls.remove(url);
			}
		}
		pendingUrls.add(url);
		Logger.debug("dlq_6", "update downoadlist size is " + pendingUrls.size());
	}

	final void removeFromQueue(String key) {
		synchronized (lock) {
			if (pendingUrls.contains(key)) {
				pendingUrls.remove(key);
			}
		}
		Logger.debug("dlq_6", "remove " + " update downoadlist size is " + pendingUrls.size());
	}

	/**
	 * Keeps only keys that still have a pending worker message, drops null keys, then adds
	 * currentUrl back so the running download stays listed. removeFromQueue takes the same monitor
	 * again, which Java allows for the same thread.
	 */
	private void pruneQueue() {
		List stale = new ArrayList();
		synchronized (lock) {
			Iterator myIter = pendingUrls.iterator();
			while (myIter.hasNext()) {
				final String aKey = (String) myIter.next();
				if (aKey != null) {
					if (workerHandler.hasMessages(aKey.hashCode())) {
						continue;
					}
					stale.add(aKey);
					continue;
				}
				stale.add(aKey);
			}
			myIter = stale.iterator();
			while (myIter.hasNext()) {
				removeFromQueue((String) myIter.next());
			}
			if (currentUrl != null) {
				pendingUrls.add(currentUrl);
			}
		}
	}

	/**
	 * Maps a status onto currentData fields and copies the result into currentRequest; it does
	 * nothing when currentData is null. isPurchased becomes true only for a fail, finish or pause
	 * with no pending keys, and for chapters only when no unfinished chapter remains.
	 */
	void updateStatus(DownloadState status) {
		if (currentData == null) {
			return;
		}

		switch (status) {
		default:
		case DOWNLOAD_WAIT:
		case DOWNLOAD_ERROR_SDCARD_FULL:
		case DOWNLOAD_ERROR_PHONTSTORAGE_FULL:
			break;
		case DOWNLOAD_STARTING:
			currentData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
			if(startCount == 0) {
				currentData.addTime = System.currentTimeMillis();
			}
			startCount ++;
			break;
		case DOWNLOAD_PAUSE:
			currentData.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
			removeFromQueue(String.valueOf(currentUrl));
			// While everything is paused, canDownload is cleared when the pending count is a
			// multiple of 10, including 0.
			if (allPaused && pendingUrls.size() % 10 == 0) {
				currentData.canDownload = false;
			}
			startCount = 0;
			break;
		case DOWNLOAD_FINISH:
			currentData.readState = DownloadState.DOWNLOAD_FINISH.ordinal();
			currentData.lastReadTime = System.currentTimeMillis();
			currentData.updateTime = System.currentTimeMillis();
			currentData.totalSize = System.currentTimeMillis();
			// pageCount is whole seconds since addTime, e.g. a first start 90,500 ms earlier gives
			// 90.
			currentData.pageCount = (currentData.totalSize - currentData.addTime)/1000;
			startCount = 0;
			if(requestType != DownloadAction.DOWNLOAD_START_FASCICLE){
				currentData.downloadCount = (int) this.totalSize;
			}
			removeFromQueue(String.valueOf(currentUrl));
			break;
		case DOWNLOAD_FAIL:
			currentData.readState = DownloadState.DOWNLOAD_FAIL.ordinal();
			removeFromQueue(currentUrl);
			startCount = 0;
			break;
		}
		currentData.isPurchased = false;
		if (((status == DownloadState.DOWNLOAD_FAIL || status == DownloadState.DOWNLOAD_FINISH || status == DownloadState.DOWNLOAD_PAUSE) && (pendingUrls == null || pendingUrls
				.size() == 0))) {
			if(requestType != DownloadAction.DOWNLOAD_START_FASCICLE || (requestType == DownloadAction.DOWNLOAD_START_FASCICLE && fetchFascicleUrl(currentData) == null)){
				currentData.isPurchased = true;
			}
		}
		currentRequest.setmDownloadData(currentData);
	}
	
	/**
	 * Posts the request in a Bundle under "download" to replyHandler, so handleRequest must have
	 * set that handler first.
	 */
	void notifyClient(NativeRequest aData) {
		Message message = new Message();
		Bundle b = new Bundle();
		b.putSerializable("download", aData);
		message.setData(b);
		replyHandler.sendMessage(message);
	}
	
	/* cfg file buffer */
	private Properties updateConfig;
	
	/**
	 * Points updateConfigFile at the progress file and loads it. When the file is missing an empty
	 * one is created instead, and a creation failure is logged and returns with updateConfigFile
	 * still set.
	 */
	private void loadUpdateConfig() {
		if(updateConfig == null) {
			updateConfig = new Properties();
		}
		String sdDir = StorageUtil.getRootPath();
		updateConfigFile = new File(sdDir + "/com.taltato.prein/Books/_update.cfg");
		if (!updateConfigFile.exists()) {
			try {
				updateConfigFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005);
				TrackLogger tracker = TrackLogger.getInstance();
				HttpUtils.getContext();
				tracker.logError(new ErrorInfo("Service", errorCode), null, e);
				return;
			}
		} else {
			try {
				updateConfig.load(new FileInputStream(updateConfigFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005);
				TrackLogger tracker = TrackLogger.getInstance();
				HttpUtils.getContext();
				tracker.logError(new ErrorInfo("Service", errorCode), null, e);
			}
		}
	}
	
	/**
	 * An empty config is reloaded from disk on every call; returns null when the key is absent.
	 */
	final String getConfigValue(String key) {
		if(updateConfig == null || updateConfig.isEmpty()) {
			loadUpdateConfig();
		}
		return (String) updateConfig.get(key);
	}
	
	/**
	 * Merges the entries into the in-memory Properties and rewrites the whole file each time.
	 */
	private void saveUpdateConfig(Map<String, String> hash) {
		if(updateConfig == null) {
			loadUpdateConfig();
		}
		for(String s: hash.keySet()) {
			updateConfig.setProperty(s, hash.get(s));
		}
		try {
			FileOutputStream outFile = new FileOutputStream(updateConfigFile);
			updateConfig.store(outFile, "Update_Configuration File");
			outFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005);
			TrackLogger tracker = TrackLogger.getInstance();
			HttpUtils.getContext();
			tracker.logError(new ErrorInfo("Service", errorCode), null, e);
		}
	}

	@Override
	public final void onProgress(int progressCode) {
		if (101 == progressCode) {
			LocalMainActivity.getInstance().runOnUiThread(new DrmErrorToast(this));
		}

	}

}
