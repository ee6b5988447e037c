/*
 * Receives the responses to the ranged audio requests sent by StreamDownloadHelper.connectNetwork
 * and drives the next step of the chunked download. A message's arg2 picks the case. A value of -1
 * reports a network failure to the player, and -2 asks for the chapter information to be fetched
 * again. Any other value carries one chunk, whose body, Range and size are copied into the owner's
 * fields. A matching chunk is appended through downloadAudioIncrement. The handler then requests
 * the following range, or at the end of the chapter it finishes it and starts the next chapter.
 * All state lives on the owner helper and its static player and context.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

import java.io.File;

/**
 * Bound to one helper, which creates it as its handler field and passes it to every
 * DownloadContentPresenter it builds.
 */
final class DownloadHandler extends Handler {

	final StreamDownloadHelper owner;

	DownloadHandler(StreamDownloadHelper downloadHelper) {
		owner = downloadHelper;
	}
	/**
	 * Mp3下载handler，负责处理下载下来的mp3音频流
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Each message is handled while holding the lock of the helper's static application
		// context, so StreamDownloadHelper.getInstance must have set that context first or this
		// line throws.
		synchronized (StreamDownloadHelper.appContext) {
			if (msg.arg2 == -1) {
				// Only a failure on the chapter that is currently playing is reported; a failure
				// while downloading a different chapter is ignored here.
				if (StreamDownloadHelper.player != null && owner.currentUrl.equals(owner.playingUrl)) {
					StreamDownloadHelper.player.reportException(1);
					Logger.error("StreamDownloadHelper",
						"dev.trace --- network bad ,reportException!");
				}
			} else if (msg.arg2 == -2) {
				ListeningBookManager listeningBookManager =
						ListeningBookManager.getInstance();
				final ChapterInfo info = listeningBookManager
											.getController().getPlayInfo();
				if (PlayerService.getInstance() != null && info != null) {

					// enableResend is called only for the playing chapter, while resendChapterInfo
					// runs for the current play info either way; nothing happens without a running
					// PlayerService and play info.
					if (owner.currentUrl.equals(owner.playingUrl)) {
						ListeningChapterManager.getInstance().enableResend();
						Logger.error("StreamDownloadHelper",
									"dev.trace --- current url"
											+ " token invalid ,refetch chapter info!");
					}

					Logger.error("StreamDownloadHelper",
							"dev.trace --- token invalid ,refetch chapter info!");
					ListeningChapterManager.getInstance().resendChapterInfo(
									info, info.getContentId());
				}
			} else {
				// A chunk response: the bundle keys "bytes", "Range" and "downloadSize" hold the
				// body, the range to compare against the request, and the chapter size as text.
				Bundle respData = msg.getData();
				// get response data.
				owner.receivedData = respData.getByteArray("bytes");
				owner.receivedRange = respData.getString("Range");
				owner.downloadSize = respData.getString("downloadSize");
				Logger.error("StreamDownloadHelper",
						"StreamDownloadHelper mReceiveRange= " + owner.receivedRange);
				/** only available in full request mode */
				if (owner.fullRequest) {
					if (owner.downloadSize != null) {
						try {
							owner.totalSize = Long
									.parseLong(owner.downloadSize);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// For a chapter other than the playing one, the parsed size is stored in the
					// manager's lastTime, which downloadAudioIncrement and startDownload later
					// compare cached file lengths against.
					if (owner.currentUrl != null
							&& owner.playingUrl != null
							&& !owner.currentUrl
									.equals(owner.playingUrl)) {
						ListeningBookManager listeningBookManager =
								ListeningBookManager.getInstance();

						listeningBookManager.lastTime = owner.totalSize;
						Logger.info("StreamDownloadHelper",
								 "dev.trace --- nextChapter totalSize = "
										+ (owner.totalSize) / 1024 + "KB");
					}
					StatisticsHelper.startTimer(
									"downloadSpeed_listenReadOnline");

					// A chunk counts as valid only when the echoed Range equals the requested one
					// and the body length equals expectedLength, e.g. "bytes=0-40960" with 40961
					// bytes.
					if (owner.expectedRange != null && owner.expectedRange
							.equals(owner.receivedRange)
							&& owner.receivedData != null && owner.expectedLength == owner.receivedData.length) {
						// The total size goes to the player and play info only for the playing
						// chapter, once per download, and not while preloading or prefetching;
						// startDownload sets totalSizeUpdated when it already did this from a
						// cached file.
						if (StreamDownloadHelper.player != null && owner.playingUrl.equals(owner.currentUrl)
								&& !owner.totalSizeUpdated && !owner.preloading && !owner.prefetching) {
							StreamDownloadHelper.player.setTotalSize(owner.totalSize);
						}
						if (ListeningBookManager.getInstance()
								.getController().getPlayInfo() != null
								&& owner.playingUrl != null
								&& owner.playingUrl
									.equals(owner.currentUrl)
								&& !owner.totalSizeUpdated && !owner.preloading && !owner.prefetching) {
							Logger.error("tbw", "sendbroadcastmTotalSize");
							ListeningBookManager.getInstance()
									.getController().getPlayInfo().setEndTime(owner.totalSize);
							Intent broadcast = new Intent(
									"action_update_playinfo_b+ccom.andreader.prein");
							StreamDownloadHelper.appContext.sendBroadcast(broadcast);
						}
						// A total smaller than the requested range end means the chapter ends
						// inside this chunk, so the chapter is finished below instead of
						// requesting more.
						if (owner.totalSize < owner.rangeEnd) {
							owner.endOfRange = true;
						}
					}
				}
				Logger.error(
						"StreamDownloadHelper",
						"StreamDownloadHelperheaderStr = "
								+ owner.expectedRange
								+ "download_length = "
								+ owner.expectedLength
								+ "data.length = "
								+ owner.receivedData.length);

				// Mode 31 is set by stopDownloading; in that mode nothing is written, and because
				// receivedData stays set the check below ends the chain of requests.
				if (owner.downloadMode != 31) {
					if (owner.expectedRange.equals(owner.receivedRange)
							&& owner.expectedLength == owner.receivedData.length
							) {
						owner.downloadAudioIncrement(owner.chapterId);
						Logger.error(
								"StreamDownloadHelper",
								"StreamDownloadHelperis rwData");
					} else {
						Logger.error(
								"StreamDownloadHelper",
								"StreamDownloadHelper not equal");

					}
				}
				// downloadAudioIncrement clears receivedData after writing a chunk, so this branch
				// runs only for an accepted, written chunk; a rejected or unwritten chunk leaves
				// the field set and no further request is sent.
				if (owner.receivedData == null) {
					if (owner.endOfRange) {
						StatisticsHelper
								.stopTimerWithDuration(
										StreamDownloadHelper.appContext,
										"downloadSpeed_listenReadOnline",
										owner.totalSize);
						owner.endOfRange = false;
						if (owner.downloadMode == 31) {
							Logger.warn(
											"StreamDownloadHelper",
											"StreamDownloadHelper.downloadAudioIncrement,"
													+ " stop downloading when download complete");
							owner.currentDownloadedBytes = 0;
							return;
						}

						// A finished pre-download of another chapter ends here; only completion of
						// the playing chapter goes on to notify the player and start the next one.
						if (PlayerService.getInstance() != null
								&& !owner.playingUrl
										.equals(owner.currentUrl)) {
							Logger.info(
											"ListeningBook",
											"dev.trace --- the next chapter is completed downloaded");
							return;
						}

						if (StreamDownloadHelper.player != null
								&& owner.playingUrl
										.equals(owner.currentUrl)) {
							StreamDownloadHelper.player.onDownloadComplete();
						}
						if (PlayerService.getInstance() != null
								&& owner.playingUrl.equals(owner.currentUrl)) {
							PlayerService.getInstance().prefetchNextChapter();
						}
						// closeOutputFile zeroes the byte counter and sets IDLE before the next
						// chapter's download reuses the helper's fields.
						owner.closeOutputFile();
						boolean fileExist = false;
						owner.nextUrl = ListeningBookManager.getInstance()
								.getController().getPlayInfo().getExtra();
						owner.nextChapterId = ListeningBookManager
								.getInstance().getController().getPlayInfo()
								.getCacheValue();
						// The next chapter's file is named by the hash of its cache key, the same
						// naming downloadAudioIncrement uses, so an existing file means it was
						// already pre-downloaded and nothing more is fetched.
						File nextChapterFile = new File(owner.cacheDir,
								String.valueOf(owner.nextChapterId.hashCode()));

						if (nextChapterFile.exists()) {
							fileExist = true;
						}

						if (!fileExist) {
							if (!"".equals(owner.nextUrl)
									&& owner.nextUrl != null
									&& (PlayerService.getInstance() != null)) {
								// The counter and file reference are cleared so
								// downloadAudioIncrement opens a new file for the next chapter.
								owner.currentDownloadedBytes = 0;
								owner.currentFile = null;

								owner.startDownload(owner.nextUrl, 0,
										owner.nextChapterId);
								ListeningBookConfig.currentContentId = owner.nextChapterId;

								ListeningBookManager.getInstance().title = owner.nextUrl;
								owner.nextUrl = "";
								owner.nextChapterId = "";
								Logger.info(
												"StreamDownloadHelper",
												"dev.trace --- "
														+ "start pre download next chapter! nextUrl = "
														+ owner.nextUrl
														+ ",nextChapterId = "
														+ ListeningBookManager
																.getInstance().getController()
																.getPlayInfo()
																.getBigLogoUrl()
														+ ",nextChapterName = "
														+ ListeningBookManager
																.getInstance()
																.getController()
																.getPlayInfo()
																.getSpeakerName());
							} else {
								Logger.info(
												"StreamDownloadHelper",
												"dev.trace --- nextUrl is not exist"
														+ ",current chapter download completely");
								return;
							}
						} else {
							return;
						}
					} else {
					// While another chapter is downloaded ahead of playback,
					// downloadAudioIncrement sets preDownloadDone once its file passes 1638400
					// bytes; the pre-download stops there and the flag is reset for the next one.
					if (owner.preDownloadDone
						&& !owner.playingUrl.equals(owner.currentUrl)) {
						owner.currentDownloadedBytes = 0;
						owner.preDownloadDone = false;
						Logger.info("ListeningBook",
								"dev.trace --- start pre download next chapter completed!");
						return;
					} else {
						// Request the next part
						boolean connected = owner.connectNetwork(owner.currentUrl,
								owner.nextRangeStart, owner.totalSize);
						Logger.info(
								"StreamDownloadHelper",
								"dev.trace --- start to send download request!");
						if (!connected) {
							owner.networkAvailable = false;
						}
					}
				}
				}
			}
			super.handleMessage(msg);
		}
	}
}
