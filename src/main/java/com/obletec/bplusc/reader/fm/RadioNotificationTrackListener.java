/*
 * Updates the status-bar notification when the program changes: it sets the track name to the
 * program title, refreshes the next button, and re-posts the notification.
 */
package com.obletec.bplusc.reader.fm;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;

/**
 * 通知的曲目监听器
 */
final class RadioNotificationTrackListener implements RadioProgramListener {
	/**
	 * 持有通知视图对象
	 */
	final RadioNotificationView notificationView;

	/**
	 * 构造方法，赋值通知视图对象
	 * @param view 通知视图对象
	 */
	RadioNotificationTrackListener(RadioNotificationView view) {
		notificationView = view;
	}

	/**
	 * 节目切换时的回调方法
	 */
	@Override
	public final void onProgramChanged(Radio radio) {
		// 设置状态栏显示节目
		notificationView.setTextViewText(R.id.status_bar_track_name, radio.getTitle());
		// 更新下一个按钮的状态
		notificationView.updateNextButton();
		// 刷新通知数据
		RadioNotificationManager notificationMng = RadioNotificationManager.getInstance(notificationView.context);
		// Re-posting is needed because the calls above edit only the view held by the
		// notification.
		notificationMng.updateNotification();
	}
}
