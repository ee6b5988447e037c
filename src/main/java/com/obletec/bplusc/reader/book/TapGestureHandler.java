/*
 * Turns raw touch events into single-tap callbacks for an OnTapListener by tracking each
 * down-move-up sequence with shared flags. A down with no delayed tap pending posts the long-press
 * task and sets longPressPending. A move beyond the touch slop clears that flag, and the following
 * up reaches the listener only while the flag is still set. A down that arrives while a delayed
 * tap is pending removes that tap and marks a double tap, which is only logged.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.neusoft.html.HtmlViewer;
import com.neusoft.track.log.TrackLogger;

public final class TapGestureHandler {

	private OnTapListener listener;
	// 手指落下时的坐标
	int downX;
	int downY;
	// 单击事件将要分发的标志
	volatile boolean longPressPending;
	// 已经是长按标志
	private volatile boolean gestureLocked;
	// 双击的那个tap已经响应标志
	private volatile boolean tapConfirmed;

	// 用于延迟执行任务的handler
	private Handler handler = new Handler();
	// 是否处于按下后的触摸过程中
	private boolean touchActive = false;

	// 等待执行的延迟单击任务
	volatile DelayedTapRunnable pendingTask;
	// 长按响应
	private volatile LongPressRunnable longPressTask;

	// 构造方法
	public TapGestureHandler(OnTapListener listener) {
		this.listener = listener;
	}

	public final boolean onTouchEvent(MotionEvent me) {
		int x = (int) me.getX();
		int y = (int) me.getY();
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录手指按下位置
			downX = x;
			downY = y;
			// pendingTask is non-null only while a delayed single tap waits, so a down arriving
			// now follows a recent tap.
			if (pendingTask != null) {
				// 此次down可能是第二次单击事件
				// 删除现在正等待的任务
				removeCallback(pendingTask);
				pendingTask = null;
				// 标志第二次单击的点已经响应
				tapConfirmed = true;
			}else {
				// 重置标志
				gestureLocked = false;
				longPressPending = false;
				// 开始长按的任务
				if (longPressTask == null) {
					longPressTask = new LongPressRunnable(this);
				}
				LongPressRunnable task = longPressTask;
				// The delay is twice the system long-press timeout, e.g. 1000 ms when that timeout
				// is 500 ms.
				long timeout = ViewConfiguration.getLongPressTimeout() * 2;
				// 创建Handler
				if (handler == null) handler = new Handler();
				handler.postDelayed(task, timeout);
				// 标志长按一直作用
				longPressPending = true;
			}
			touchActive = true;
			break;

		case MotionEvent.ACTION_UP:
			// 没有对应的按下事件
			if (!touchActive) {
				dispatchSingleTap();
				return false;
			}

			if (tapConfirmed) {
				// 第二次抬起的是双击
				// 标准双击
				TrackLogger.debug("", "zxc action onFingerDoubleTap");
			}

			boolean handled = false;
			// gestureLocked is reset to false on each down that posts the long-press task. While
			// it is false, the long-press task is cancelled before the tap is resolved.
			if (!gestureLocked) {
				if (longPressTask != null) {
					removeCallback(longPressTask);
					longPressTask = null;
				}
				if (longPressPending) {
					handled = onSingleTap(x, y);
				} else {
					handled = dispatchSingleTap();
				}
			}
			// The per-gesture flags are cleared so the next down starts a new sequence.
			tapConfirmed = false;
			longPressPending = false;
			touchActive = false;
			return handled;

		case MotionEvent.ACTION_MOVE:
			// 只处理按下之后的移动
			if (touchActive) {
				// 触摸slop距离
				ViewConfiguration vc = ViewConfiguration.get(HtmlViewer.getIntance().getApplication());
				int touchSlop = vc.getScaledTouchSlop();
				// The distance is measured from the down point. For example, with a slop of 16, a
				// 20 px horizontal move sets outside to true.
				int dx = downX - x;
				int dy = downY - y;
				// 活动距离
				boolean outside = false;
				outside = Math.abs(dx) > touchSlop
						|| Math.abs(dy) > touchSlop;
				if (outside) {
					// 销毁双击消息
					tapConfirmed = false;
				}

				if (!gestureLocked) {
					if (longPressPending) {
						if(outside){
							// 移开了取消延迟单击任务
							if (pendingTask != null) {
								removeCallback(pendingTask);
								pendingTask = null;							
							}
							// 移开了消灭长按事件
							if (longPressTask != null) {
								removeCallback(longPressTask);
							}
							longPressPending = false;
							return false;
						}
					}

					if (longPressPending) {
						return false;
					}

				}
				// Every move returns false, so move events are never consumed here.
				return false;
			}
			break;

		default:
			// Any other action, such as ACTION_CANCEL, ends touch tracking without resetting
			// longPressPending.
			touchActive = false;
			return false;

		}
		return false;
	}

	/**
	 * Removal is skipped when no handler exists.
	 */
	private void removeCallback(Runnable task) {
		if (handler != null) {
			handler.removeCallbacks(task);
		}
	}

	/**
	 * Package-private so DelayedTapRunnable can call it; returns the listener's result, or false
	 * when no listener is set.
	 */
	final boolean onSingleTap(int x, int y) {
		TrackLogger.debug("", "zxc action onFingerSingleTap");
		
		if (listener != null) {
			return listener.onSingleTap(x, y);
		}
		
		return false;
	}
	
	// 只记录日志，不分发给监听器
	private boolean dispatchSingleTap() {
		// Returns false in every case, so the up event is reported as unhandled.
		TrackLogger.debug("", "zxc action onFingerSingleTap");
		
		if (listener != null) {
			OnTapListener tapListener = listener;
		}
		
		return false;
	}


}
