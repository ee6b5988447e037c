/*
 * Downloads a chapter's audio in HTTP Range chunks into a cache file and reports progress to the
 * player. startDownload decides where to start, resuming from or skipping an existing cache file,
 * and calls connectNetwork. connectNetwork computes the next byte range and sends it through a
 * DownloadContentPresenter bound to DownloadHandler. Each response is appended by
 * downloadAudioIncrement, and the handler then asks connectNetwork for the next range or completes
 * the chapter and moves on. The instance, player and application context are static and shared,
 * and getInstance must run before the download methods because they build paths from appContext.
 * Cache files live under the app files directory, each named by the decimal hashCode of a chapter
 * key.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

public final class StreamDownloadHelper {
	RandomAccessFile outputFile;
	/**
	 * Body of the latest response; downloadAudioIncrement sets it to null once written, which
	 * DownloadHandler reads as the signal to continue.
	 */
	byte[] receivedData;
	String receivedRange;
	String downloadSize;
	/**
	 * Inclusive last byte of the current request, so a request covers offset through rangeEnd.
	 */
	long rangeEnd;
	DownloadContentPresenter requestTask;
	DownloadState state = DownloadState.IDLE;
	String currentUrl = null;
	/**
	 * Chapter size in bytes parsed from a full-request response; 0 until then, and passed to
	 * connectNetwork as the chapter size for later chunks.
	 */
	long totalSize = 0;
	long expectedLength = 0;
	public long lastDownloadedBytes = 0;
	File currentFile = null;
	String cacheDir; // cache directory
	/**
	 * 0 before the first download, 30 after startDownload, 31 after stopDownloading.
	 */
	int downloadMode = 0;
	/**
	 * Recomputed by connectNetwork: true when no chapter size was given, which makes
	 * DownloadHandler parse totalSize from the response.
	 */
	boolean fullRequest = true;
	boolean endOfRange = false; // indicate whether reach the range set in HTTP
									// request
	long nextRangeStart = 0;
	boolean networkAvailable = true;
	/**
	 * Bytes written to the current file; below 40960 it makes connectNetwork request a smaller
	 * range, and it is reported to the player as the buffered amount.
	 */
	long currentDownloadedBytes = 0;
	/**
	 * Range header value of the last request, e.g. "bytes=0-40960"; the response must echo it
	 * exactly.
	 */
	String expectedRange = "";
	String nextUrl = null;
	// current playing chapter URL
	String playingUrl = null;
	// singleton instance
	private static StreamDownloadHelper instance = null;
	// player instance
	static OnlinePlayerSession player = null;
	// context
	static Context appContext;
	private File playingFile = null;
	private boolean paused = false;
	private boolean connecting = false;
	/**
	 * Set by downloadAudioIncrement when a pre-download reaches its threshold; DownloadHandler
	 * then stops that pre-download and clears it.
	 */
	boolean preDownloadDone = false;
	String chapterId = null;
	String nextChapterId = null;
	/**
	 * True once the player and play info got the total size from a cached file, so DownloadHandler
	 * does not send it again; startDownload clears it on its normal path.
	 */
	boolean totalSizeUpdated = false;
	public boolean suspended = false;
	public boolean preloading = false;
	// handler used to receive download info
	protected Handler handler = new DownloadHandler(this);
	/**
	 * Set by requestSeek and consumed by the next startDownload, which then bounds the request by
	 * the chapter size from play info.
	 */
	private boolean seekRequested = false;
	public boolean prefetching = false;

	/**
	 * Gets download helper instance for the specified player instance
	 * 
	 * @param player
	 *            Current player instance
	 * @return Download instance
	 */
	public static StreamDownloadHelper getInstance(OnlinePlayerSession player) {
		// if the instance hasn't been created, create a new one
		if (null == instance) {
			Logger.debug("StreamDownloadHelper",
					"StreamDownloadHelper create download thread");
			instance = new StreamDownloadHelper();
		}

		// sets the new player immediately as the current player instance
		StreamDownloadHelper.player = player;
		// Each call replaces the static player and context, so the helper serves the most recently
		// passed session; player must not be null.
		StreamDownloadHelper.appContext = player.getContext();
		return instance;
	}

	/**
	 * Gets the file cache for the specified URL.
	 * 
	 * @return the cached file in disk, if no file, null will be returned.
	 */
	public final File getCachedFile(String url) {
		// The directory string is built identically in getCachedFile, downloadAudioIncrement,
		// deleteDownloadFile and startDownload, and lookups only match while all copies stay the
		// same.
		String cacheDir = appContext.getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ "com.taltato.prein/Books/ListeningBook/";

		// initialize the file instance
		File mCurrentFile = new File(cacheDir,
				String.valueOf(url.hashCode()));
		// Returns null when absent; the name is the decimal hashCode of the argument, e.g. "abc"
		// maps to file "96354".
		if (!mCurrentFile.exists()) {
			// if the file doesn't exist, return null
			Logger.debug("StreamDownloadHelper",
					"delete the file!!!!!!!!!!!!!!!!!!!!!");
			deleteDownloadFile(url);
			return null;
		}
		return mCurrentFile;
	}

	/**
	 * Appends the received part to the cache file.
	 */
	void downloadAudioIncrement(String url) {
		// Kept in cacheDir, which DownloadHandler uses to look for the next chapter's file.
		cacheDir = appContext.getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ "com.taltato.prein/Books/ListeningBook/";

		// can not get the file instance
		if (null == currentFile) {
			// Created lazily and kept across calls, so every chunk of one download goes to the
			// same file until deleteDownloadFile or DownloadHandler clears currentFile.
			currentFile = new File(cacheDir, String.valueOf(url
					.hashCode()));
			if (!currentUrl.equals(playingUrl)) {
				Logger.info("StreamDownloadHelper",
						"pre downloadfileName = "	+ String.valueOf(url.hashCode()));
			} else {
				Logger.info("StreamDownloadHelper",
						"current fileName = "	+ String.valueOf(url.hashCode()));
			}
		}
		try {
			// appends the received bytes into the file
			outputFile = new RandomAccessFile(currentFile, "rw");
			// Each chunk reopens the file and seeks to its end, so writes append in arrival order;
			// if opening fails the player gets code 4 and receivedData stays set, which halts the
			// request chain.
			outputFile.seek(outputFile.length());
		} catch (Exception e) {
			Logger.debug("StreamDownloadHelper",
					"StreamDownloadHelper, not found the downloaded file");
			e.printStackTrace();
			if (player != null) {
				player.reportException(4);
			}
			return;
		}
		state = DownloadState.DOWNLOADING;
		// After stopDownloading the partial file is deleted instead of extended.
		if (downloadMode == 31) {
			Logger.warn("StreamDownloadHelper",
					"StreamDownloadHelper.downloadAudioIncrement, stop downloading");
			currentDownloadedBytes = 0;
			deleteDownloadFile(url);
		} else {
			if (outputFile != null && currentFile != null) {
				try {
					// append data to file
					outputFile.write(receivedData, 0, receivedData.length);
					outputFile.close();
					if (!currentUrl.equals(playingUrl)) {
						Logger.info("ListeningBook", "dev.trace -- pre download next chapter write file,"
														+ "write size = " + currentFile.length());
					}
					long buffer_size = ListeningBookManager.getInstance().lastTime;
					// A non-playing chapter counts as pre-downloaded once its file holds at least
					// 1638400 bytes (400 * 1024 * 4) and its stored size in lastTime exceeds that.
					if (currentFile.length() >= 400 * 1024 * 4
							&& !currentUrl.equals(playingUrl)
							&& buffer_size > 400 * 1024 * 4) {

						preDownloadDone = true;
						Logger.info(
								"StreamDownloadHelper",
								"dev.trace --- url = " + url);
						Logger.debug(
								"StreamDownloadHelper",
								"dev.trace --- predownload complete write size:"
										+ currentFile.length());
					}

					Logger.debug("StreamDownloadHelper",
							"------------after write size:"
									+ currentFile.length());
				} catch (Exception e) {
					// A failed write returns before receivedData is cleared, so no further range
					// is requested.
					e.printStackTrace();
					Logger.debug("StreamDownloadHelper",
							"StreamDownloadHelper.downloadAudioIncrement(), e="
									+ e.toString());
					return;
				}
				currentDownloadedBytes += receivedData.length;
				Logger.error("StreamDownloadHelper",
						"StreamDownloadHelperdev.trace -- rwData "
								+ "currentDownloadedBytes"
								+ currentDownloadedBytes);
				// Only the playing chapter updates the player's buffered count; a range mismatch
				// discards the whole file and resets the counter.
				if (expectedRange.equals(receivedRange)) {
					Logger.debug("StreamDownloadHelper",
							"-------headerStr.equals(mRange)");
					if (player != null && currentUrl.equals(playingUrl)) {
						player.setBufferedBytes(currentDownloadedBytes);
					}
				} else {
					// headerStr != mRange
					Logger.debug("StreamDownloadHelper",
							"Error-------!headerStr.equals(mRange)");
					deleteDownloadFile(url);
				}
				// Clearing the body tells DownloadHandler the chunk was consumed.
				receivedData = null;
			} else {
				Logger.debug(
						"StreamDownloadHelper",
						"StreamDownloadHelper.downloadAudioIncrement(),should not come here!!!!!");
			}
		}
	}

	/**
	 * Deletes the downloaded file, if exists.
	 */
	public final void deleteDownloadFile(String url) {

		Logger.debug("StreamDownloadHelper",
				"-------------deleteDownloadMediaFile, delete the file");
		String cacheDir = appContext.getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ "com.taltato.prein/Books/ListeningBook/";

		File file = new File(cacheDir,
				String.valueOf(url.hashCode()));
		if (file.exists()) {
			// currentFile and the counter are reset only when a file was actually deleted.
			file.delete();
			this.currentFile = null;
			this.currentDownloadedBytes = 0;
		}
	}

	/**
	 * Starts downloading the given path.
	 * 
	 * @param path
	 *            Downloads URL
	 * @param offset
	 *            Download start offset
	 * @param chapterKey
	 *            Download file name
	 */
	public final void startDownload(String path, long offset, String chapterKey) {
		Logger.debug("StreamDownloadHelper",
				"StreamDownloadHelper.startDownload, path: " + path
						+ "\n offset: " + offset);
		currentUrl = path;
		chapterId = chapterKey;
		// Leaves stop mode and forces a full request, so the first response reports the chapter
		// size.
		downloadMode = 30;
		fullRequest = true;
		lastDownloadedBytes = 0;
		boolean connected = false;
		// playingUrl comes from the play info's read progress on each call and separates the
		// playing chapter from a pre-download.
		playingUrl = ListeningBookManager.getInstance().getController()
				.getPlayInfo().getReadProgress();
		String cacheDir = appContext.getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ "com.taltato.prein/Books/ListeningBook/";
		playingFile = new File(cacheDir, String
				.valueOf(chapterId.hashCode()));

		// A cached file is reused only when starting at offset 0 and not suspended; any other
		// offset goes straight to a ranged request.
		if (offset == 0 && playingFile != null && playingFile.exists()
				&& !suspended) {
			long playingFileLength = playingFile.length();
			currentDownloadedBytes = 0;
			currentDownloadedBytes += playingFile.length();
			Logger.info("StreamDownloadHelper",
					"dev.trace --- startDownload,playing file has pre downloaded!");
			// Only the playing chapter resumes from cache; for any other chapter with an existing
			// file nothing is requested and connected stays false.
			if (player != null && currentUrl.equals(playingUrl)) {
				ListeningBookManager listeningBookManager = ListeningBookManager.getInstance();
				boolean isListeningActive = listeningBookManager.isListeningActive();
				long buffer_size = listeningBookManager.lastTime;
				// When listening is not already active, lastTime becomes the total, the end time
				// is updated and broadcast, and the file length is reported as buffered; otherwise
				// only the active flag is cleared.
				if (!isListeningActive) {
					player.setTotalSize(buffer_size);
					if (ListeningBookManager.getInstance().getController()
							.getPlayInfo() != null) {
						Logger.info("ListeningBook",
								"dev.trace -- sendbroadcastmTotalSize");
						ListeningBookManager.getInstance().getController()
								.getPlayInfo().setEndTime(buffer_size);
						Intent broadcast = new Intent(
								"action_update_playinfo_b+ccom.andreader.prein");
						appContext.sendBroadcast(broadcast);
						totalSizeUpdated = true;
					}
					player.setBufferedBytes(currentDownloadedBytes);
					Logger.info(
							"StreamDownloadHelper",
							"dev.trace --- notifyDownlaodedBytes,start to play!");
				} else {
					listeningBookManager
							.setListeningActive(false);
				}

				// With the manager's enabled flag set and listening inactive, the flag is cleared
				// and no download starts.
				if (ListeningBookManager.getInstance().enabled
						&& !isListeningActive) {
					Logger.info(
							"StreamDownloadHelper",
							"dev.trace --  background subscirbing not download!");
					ListeningBookManager.getInstance().enabled = false;
					return;
				}

				// A file at least as long as the stored size is complete. Playback is handed over
				// through ReadyPlaybackRunnable, and new Handler() needs a Looper on the calling
				// thread. The download then switches to the next chapter's URL from offset 0.
				if (playingFileLength >= buffer_size) {
					// Delay transfer process.
					new Handler().post(new ReadyPlaybackRunnable(this));
					if (null != PlayerService.getInstance()) {
						PlayerService.getInstance().prefetchNextChapter();
					}
					currentUrl = ListeningBookManager.getInstance()
							.getController().getPlayInfo().getExtra();
					if (currentUrl != null && !"".equals(currentUrl)) {
						chapterId = ListeningBookManager.getInstance()
								.getController().getPlayInfo().getCacheValue();
						ListeningBookConfig.currentContentId = chapterId;
						Logger.info(
										"StreamDownloadHelper",
										"dev.trace --- the current chapter has downloaded "
												+ "completely ,  directly continue"
												+ " to download next chapter ");
						// Roll over without return;
					} else {
						// Directly return without calling connect operation.
						return;
					}
				} else {
					// Partial file: resume after its last byte, e.g. a 122881-byte file requests
					// from offset 122881.
					offset = playingFileLength;
				}

				connected = connectNetwork(currentUrl, offset, 0);
			}
		} else {
			// Scale the offset unless preloading or prefetching
			totalSizeUpdated = false;
			if (!(preloading || prefetching)) {
				// E.g. offset 1000 with speedRate 1.5 becomes 1500; preloading and prefetching
				// keep the offset and count it as already downloaded.
				offset = (long) (offset * ListeningBookConfig.speedRate);
			} else {
				currentDownloadedBytes = 0;
				currentDownloadedBytes = offset;
			}

			// After requestSeek, the chapter size from play info makes this a partial request
			// clamped to the chapter end.
			if (seekRequested) {
				seekRequested = false;
				long chapterSize = ListeningBookManager.getInstance()
						.getController().getPlayInfo().getEndTime();
				connected = connectNetwork(currentUrl, offset,
						chapterSize);
			} else {
				connected = connectNetwork(currentUrl, offset, 0);
			}
			Logger.info("StreamDownloadHelper",
					"dev.trace --- sendDownloadRequest!");
		}

		if (connected) {
			Logger.debug("StreamDownloadHelper",
					"StreamDownloadHelper.handleNetworkEvent, connected to network");
			networkAvailable = true;
			if (player != null && playingUrl.equals(currentUrl)) {
				player.setNetworkState(networkAvailable);
			}

		} else if (!connected && playingUrl.equals(currentUrl)) {
			networkAvailable = false;
		}
	}

	/**
	 * Release the helper instance.
	 */
	protected final void release() {
		// Clears the statics so the next getInstance builds a new helper, and releases the pending
		// request.
		player = null;
		instance = null;
		handler = null;
		if (requestTask != null) {
			requestTask.release();
			requestTask = null;
		}
	}

	/**
	 * Connects the network.
	 * 
	 * @param url
	 *            URL to be connected
	 * @param offset
	 *            Download start offset
	 * @param chapterSize
	 *            Chapter size, or 0 for a full request
	 * @return True if success
	 */
	boolean connectNetwork(String url, long offset, long chapterSize) {
		int retryTimes = 3;
		long sdcardFreeSize = 0;
		state = DownloadState.CONNECTING_NETWORK;
		// chapterSize of 0 or less means a full request whose response reports the size.
		fullRequest = (chapterSize <= 0);

		String freeSizeDir = appContext.getApplicationContext().getFilesDir()
				.getAbsolutePath();
		File parent = new File(freeSizeDir);
		if (parent.exists() && parent.isDirectory()) {
			String currentFreeDir = appContext.getApplicationContext()
					.getFilesDir().getAbsolutePath();
			StatFs statFs = new StatFs(currentFreeDir);
			// Block size is cast to long before multiplying so the product is computed in long.
			sdcardFreeSize = (long) statFs.getBlockSize()
					* statFs.getAvailableBlocks();
			Logger.debug("StreamDownloadHelper",
					"StreamDownloadHelpercurrent free size: " + sdcardFreeSize
							+ " byte");
		}

		// At least 10485760 bytes (10 MiB) must be free in the files directory; otherwise the
		// player gets code 3 and nothing is sent.
		if (sdcardFreeSize >= 10485760L) {
			// Up to three attempts, retried only when building or sending the request throws; each
			// failure sleeps 2 seconds on the calling thread.
			while (retryTimes > 0) {
				// Lost connectivity aborts at once without retry; code 6 goes to the player only
				// for the playing chapter.
				if (!NetState.getInstance().isConnected()) {
					Logger.info("StreamDownloadHelper",
							"StreamDownloadHelperdev.trace --- .downloadAudioIncrement(), not allowed to connect");
					networkAvailable = false;
					if (player != null && url.equals(playingUrl)) {
						player.reportException(6);
					}
					return false;
				} else {
					networkAvailable = true;
					if (player != null && url.equals(playingUrl)) {
						player.setNetworkState(networkAvailable);
					}
				}

				try {
					// Use a smaller range for the first part
					if (currentDownloadedBytes < (40 * 1024)) {
						rangeEnd = offset + 40 * 1024;
					} else {
						rangeEnd = offset + 80 * 1024;
					}
					// With a known chapter size the last range is clamped, e.g. chapterSize 100000
					// and offset 90000 give rangeEnd 99999, expectedLength 10000 and endOfRange
					// true.
					if ((!fullRequest) && rangeEnd >= chapterSize) {
						rangeEnd = chapterSize - 1;
						endOfRange = true;
					}
					nextRangeStart = rangeEnd + 1;
					expectedRange = "bytes=" + offset + "-" + rangeEnd;
					expectedLength = (rangeEnd - offset + 1);
					// release any running request before sending a new one
					if (requestTask != null) {
						requestTask.release();
						requestTask = null;
					}
					requestTask = new DownloadContentPresenter(
							handler,
							DownloadAction.DOWNLOAD_PART_LISTENBOOK);
					requestTask.getRequestTime();
					Bundle params = new Bundle();
					params.putString("url", url);
					HashMap<String, String> header = new HashMap<String, String>();
					header.put("Range", expectedRange);
					params.putSerializable("headers", header);
					// send the request
					requestTask.send(params);

					Logger.info("StreamDownloadHelper",
							"StreamDownloadHelperdev.trace --- sendDownloadRequest first part");
					Logger.info("StreamDownloadHelper",
							"StreamDownloadHelperdev.trace ---   Range = "
									+ expectedRange);

					return true;
				} catch (Exception e) {
					e.printStackTrace();
					retryTimes--;
					Logger.info("StreamDownloadHelper",
							"StreamDownloadHelperdev.trace --- .connectNetwork(), e="
									+ e.toString());
					Logger.debug("StreamDownloadHelper",
							"StreamDownloadHelperdev.trace --- .connectNetwork(), try_num: "
									+ retryTimes);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// After the third failure the player gets code 1, only for the playing
					// chapter.
					if (retryTimes == 0) {
						if (player != null && url.equals(playingUrl)) {
							player.reportException(1);
							Logger.info("StreamDownloadHelper",
									"dev.trace --- try_num == 0!");
						}
						return false;
					}
				}
			}
		} else {
			if (player != null) {
				player.reportException(3);
			}
			return false;
		}
		return false;
	}

	/**
	 * Stops downloading of the current player.
	 */
	public final void stopDownloading() {
		Logger.debug("StreamDownloadHelper",
				"StreamDownloadHelper to stop downloading");
		// Mode 31 makes DownloadHandler skip appends and makes downloadAudioIncrement delete the
		// file; the next startDownload sets mode 30 again.
		downloadMode = 31;
	}

	/**
	 * Closes the output file and resets the download counters.
	 */
	void closeOutputFile() {
		if (outputFile != null) {
			try {
				outputFile.close();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug("StreamDownloadHelper",
						"StreamDownloadHelper.downloadAudioIncrement(), exception occurs when close output file stream");
			}
			outputFile = null;
		}
		endOfRange = false;
		// Keeps the finished count in lastDownloadedBytes before zeroing the running counter.
		lastDownloadedBytes = currentDownloadedBytes;
		currentDownloadedBytes = 0;
		state = DownloadState.IDLE;
	}

	public final void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public final void setPreloading(boolean preloading) {
		this.preloading = preloading;
	}

	public final boolean getPreloading() {
		return preloading;
	}

	public final void requestSeek() {
		// Takes effect only on the next startDownload.
		seekRequested = true;
	}

	public final void setPrefetching(boolean prefetching) {
		this.prefetching = prefetching;
	}

	public final boolean getPrefetching() {
		return prefetching;
	}
}
