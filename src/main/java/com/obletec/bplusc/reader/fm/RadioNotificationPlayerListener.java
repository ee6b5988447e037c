/*
 * Keeps the play/pause icon of the status-bar notification in step with playback. A pause shows
 * the play icon, a play request shows the pause icon, and both re-post the notification through
 * RadioNotificationManager. Seek-bar, buffering, track and state callbacks do nothing.
 */
package com.obletec.bplusc.reader.fm;

import android.widget.SeekBar;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.listeningbook.ChapterInfo;
import com.obletec.bplusc.reader.listeningbook.PlaybackListener;

/**
 * 通知栏控制播放的监听器类
 */
final class RadioNotificationPlayerListener implements PlaybackListener {
	/**
	 * 持有引用
	 */
	final RadioNotificationView notificationView;

	/**
	 * 构造方法
	 * @param view	-通知视图
	 */
	RadioNotificationPlayerListener(RadioNotificationView view) {
		notificationView = view;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onPlayStart() {
	}

	@Override
	public final void onPlayPaused() {
		// 更新通知的界面背景图片：显示播放图标
		notificationView.setImageViewResource(R.id.status_bar_play, R.drawable.listenbook_play_notification);
		// The icon is changed in the view the notification already holds, so the notification must
		// be re-posted to show it; getInstance returns the existing singleton, and the context
		// only matters if none exists yet.
		RadioNotificationManager notificationManager = RadioNotificationManager.getInstance(notificationView.context);
		notificationManager.updateNotification();
	}

	@Override
	public final boolean onPlayRequested() {
		// 更新通知的界面背景图片：显示暂停图标
		notificationView.setImageViewResource(R.id.status_bar_play, R.drawable.listenbook_pause_notification);
		RadioNotificationManager notificationManager = RadioNotificationManager.getInstance(notificationView.context);
		notificationManager.updateNotification();
		// Reports false to the caller in every case.
		return false;
	}

	@Override
	public final void onBuffering() {
	}

	@Override
	public final void onTrackStartBuffering(ChapterInfo chapterinfo) {
	}

	@Override
	public final void onTrackProgress(int playcursor, ChapterInfo chapterinfo) {
	}

	@Override
	public final void onTrackChanged(ChapterInfo chapterinfo) {
	}

	@Override
	public final void onSeek(int cursor) {
	}

	@Override
	public final void onPlayerStateChanged(int state) {
	}
}
