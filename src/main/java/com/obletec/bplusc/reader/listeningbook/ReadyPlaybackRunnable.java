/*
 * Posted by StreamDownloadHelper.startDownload to hand a fully cached chapter to the static player
 * on a later Looper turn.
 */
package com.obletec.bplusc.reader.listeningbook;

final class ReadyPlaybackRunnable implements Runnable {

	final StreamDownloadHelper owner;
	ReadyPlaybackRunnable(StreamDownloadHelper downloadHelper) {
		owner = downloadHelper;
	}

	@Override
	public final void run() {
		StreamDownloadHelper.player.transferBufferToMediaPlayer();
	}
}
