/*
 * Receives play and pause requests, such as those that TtsNotification's receiver fans out from
 * the notification buttons.
 */
package com.obletec.bplusc.reader;

public interface TtsControlListener {
	
	/**
	 * 暂停
	 */
	void onPause();
	
	/**
	 * 播放
	 */
	void onPlay();
}
