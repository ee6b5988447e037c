package com.neusoft.html.layout.nodes.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.DrawableStatesObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.AbsCustomizeEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

import java.util.List;

/**
 * Base widget. Drawing is gated on visibility, and touch input is turned into taps, long presses
 * and moves through Handler-posted runnables.
 */
public class CNView extends AbsCustomizeEntry implements Drawable.Callback, KeyEvent.Callback, WidgetInterface {

	private boolean mViewIsTouched;
	int mPressedX, mPressedY;
	protected EventCallback mEventCallback;

	private OnClickListener mOnClickListener;

	protected ScaleType mScaleType = null;

	private boolean mClickable = false;

	private boolean mScrollable = false;

	private int mVisibility = VISIBLE;

	private int mGravity = Gravity.LEFT;

	/**
	 * Set when a click was performed or a scrollable view took a move. ACTION_UP returns true once
	 * and clears it, and every ACTION_DOWN resets it.
	 */
	private boolean occupyTouchEvent; // 点击事件是否已经被响应


	/**
	 * A single Toast for all widgets, created lazily from the application context and re-texted on
	 * each call.
	 */
	private static Toast toast;

	/**
	 * Runs when no second tap arrived within the double-tap timeout, and delivers the single tap
	 * at the original press point.
	 */
	protected class ShortClickRunnable implements Runnable {
		public void run() {
			mPendingShortClickRunnable = null;
			mPendingDoubleTap = false;
			onFingerSingleTap(mPressedX, mPressedY);
			mPendingPress = false;
		}
	}

	volatile ShortClickRunnable mPendingShortClickRunnable;

	/**
	 * Acts only if the finger is still down when the delay expires.
	 */
	protected class LongClickRunnable implements Runnable {
		public void run() {

			if (mViewIsTouched) {
				mLongClickPerformed = true;
				mPendingLongClickRunnable = null;

				performLongClick();
			}
		}
	}

	private volatile boolean mPendingDoubleTap;
	volatile boolean mPendingPress;
	volatile boolean mLongClickPerformed;
	private volatile LongClickRunnable mPendingLongClickRunnable;


	/**
	 * new Handler() binds to the constructing thread's Looper, so views must be created on a
	 * thread that has one.
	 */
	private Handler mHandler = new Handler();




	/**
	 * isVisible compares against VISIBLE only, so any other value hides the view.
	 */
	public static final int VISIBLE = 0x00000000;

	public static final int INVISIBLE = 0x00000001;


	protected DrawableStatesObject mBackgroundObject;

	public CNView(LayoutInfo layoutInfo, EventCallback eventCallback) {
		super(layoutInfo);
		mContentLength = 1;
		mEventCallback = eventCallback;

	}

	@Override
	public void layoutStage1(MebPageEntry rootNode, LayoutInfo thisLayoutInfo, LayoutStage layoutStage, LayoutContext context) {
	}

	public void onDraw(Canvas canvas){
		
		if (isVisible()) {
				super.onDraw(canvas);
		}
			
	}
	
	public void draw(Canvas canvas){
		
		if (isVisible()) {
					super.draw(canvas);
		}
			
	}
	
	@Override
	public void layoutStage2(MebPageEntry rootNode, LayoutInfo thisLayoutInfo, LayoutContext context) {
		thisLayoutInfo.mLayoutStage = LayoutStage.STAGE2;
	}

	public void setScaleType(ScaleType type) {
		mScaleType = type;
	}

	public boolean post(Runnable action) {
		return false;
	}

	public void postInvalidateDelayed(long delayMilliseconds) {
	};

	public void postInvalidate() {
		postInvalidateDelayed(0);
	};

	public void invalidate() {
		invalidate(true);
	}

	void invalidate(boolean invalidateCache) {
		if ((skipInvalidate())) {

		}
	}

	public void invalidate(final int l, final int t, final int r, final int b) {
		if ((skipInvalidate())) {

		}
	}

	public boolean skipInvalidate() {
		return false;
	}

	/**
	 * Called when a merely a key was pressed.
	 * 
	 * @param keyCode
	 *            a key code that represents the button pressed, as defined in
	 *            {@link KeyEvent}.
	 * @param event
	 *            the KeyEvent object that defines the button action.
	 * 
	 * @return If you handled the event, return true. If you want to allow the
	 *         event to be handled by the next receiver, return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Called when a mere repeat was pressed.
	 * 
	 * @param keyCode
	 *            a key code that represents the button pressed, as defined in
	 *            {@link KeyEvent}.
	 * @param event
	 *            a KeyEvent object that defines the button action.
	 * 
	 * @return If you handled the event, return true. If you want to allow the
	 *         event to be handled by the next receiver, return false.
	 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * Called when a mere was released.
	 * 
	 * @param keyCode
	 *            a key code that represents the button pressed, as defined in
	 *            {@link KeyEvent}.
	 * @param event
	 *            a KeyEvent object that defines the button action.
	 * 
	 * @return If you handled the event, return true. If you want to allow the
	 *         event to be handled by the next receiver, return false.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Called when multiple KEYCODE_UNKNOWN keys where pressed. This is a little
	 * different than other key events, because key mins are not really matched
	 * to particular keycodes, but rather are actual string representations of
	 * the events. As such, you will generally get a list of several KeyEvent
	 * objects returned, all with the same key code KeyEvent#KEYCODE_UNKNOWN but
	 * with different representations of the key string.
	 * 
	 * @param keyCode
	 *            a key code that represents the button pressed, as defined in
	 *            {@link KeyEvent}.
	 * @param repeatCount
	 *            the number of times the action was made.
	 * @param event
	 *            a KeyEvent object that defines the button action.
	 * 
	 * @return If you handled the event, return true. If you want to allow the
	 *         event to be handled by the next receiver, return false.
	 */
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	/* 以下函数现在不用实现 */
	public void invalidateDrawable(Drawable who) {
	}

	public void scheduleDrawable(Drawable who, Runnable what, long when) {
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {
	}

	/**
	 * Content size is truncated to int, and is 0 while there is no layout info.
	 */
	public int getWidth() {
		if (mLayoutInfo != null) {
			return (int) mLayoutInfo.getContentWidth();
		}
		return 0;
	}

	public int getHeight() {
		if (mLayoutInfo != null) {
			return (int) mLayoutInfo.getContentHeight();
		}
		return 0;
	}

	/**
	 * 设置控件点击监听处理
	 */
	public void setOnClickListener(OnClickListener l) {
		// Registering a listener also makes the view clickable, even when the listener is null;
		// performClick then returns false.
		mClickable = true;
		mOnClickListener = l;

	}

	/**
	 * Call this view's OnClickListener, if it is defined.
	 */
	protected boolean performClick() {

		if (mOnClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			mOnClickListener.onClick(this);
			return true;
		}

		return false;
	}
	

	/**
	 * 提示信息
	 * 
	 * @param msg
	 */
	protected static void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(HtmlViewer.getIntance().getApplication(), "", Toast.LENGTH_SHORT);
		}

		toast.setText(msg);
		toast.show();
	}

	public void playSoundEffect(int soundConstant) {

	}
	/**
	 * 手势处理
	 * @param event
	 */
	
	public boolean onTouchEvent(MotionEvent event) {
		if (mLayoutInfo == null) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Children get the event first, in list order, with the same coordinates. The first child
		// returning true consumes it, and this view's gesture state is left untouched.
		if (mChildrenNodes != null) {
			for (LayoutableNode child : (List<LayoutableNode>) mChildrenNodes) {
				if (child instanceof CNView) {
					if (((CNView) child).onTouchEvent(event)) {
						return true;
					}
				}
			}
		}

		boolean isInside = hit(x, y);

		// Only the plain DOWN, UP and MOVE actions are handled. Every other action returns false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			occupyTouchEvent = false;
			if (isInside) {
				// A second press inside the view while a single tap is still pending cancels that
				// tap and marks a double tap. Otherwise the long-press timer starts.
				if (mPendingShortClickRunnable != null) {
					removeCallbacks(mPendingShortClickRunnable);
					mPendingShortClickRunnable = null;
					mPendingDoubleTap = true;
				} else {
					// postLongClickRunnable sets mPendingPress to false, so mPendingPress must be
					// set to true after it, not before.
					postLongClickRunnable();
					mPendingPress = true;
				}

				mViewIsTouched = true;
				mPressedX = x;
				mPressedY = y;
				
			}
			break;
			
		case MotionEvent.ACTION_UP:
			
			if (mViewIsTouched) {
				if (mPendingDoubleTap) {
					onFingerDoubleTap(x, y);
				}

				if (mLongClickPerformed) {
					onFingerReleaseAfterLongPress(x, y);
				} else {
					if (mPendingLongClickRunnable != null) {
						removeCallbacks(mPendingLongClickRunnable);
						mPendingLongClickRunnable = null;
					}
					if (mPendingPress) {
						// Here this is false, so a tap fires on release. A subclass returning true
						// delays it by the double-tap timeout through ShortClickRunnable.
						if (isDoubleTapSupported()) {
							// Double tap: start watching for the second tap...
							if (mPendingShortClickRunnable == null) {
								mPendingShortClickRunnable = new ShortClickRunnable();
							}
							// Watch for a second tap for a short time
							postDelayed(mPendingShortClickRunnable, ViewConfiguration.getDoubleTapTimeout());
						} else {
							onFingerSingleTap(x, y);
						}
					} else {
						onFingerRelease(x, y);
					}
				}

				// Per-gesture flags are cleared on every release. mLongClickPerformed is cleared
				// only by the next postLongClickRunnable.
				mPendingDoubleTap = false;
				mPendingPress = false;
				mViewIsTouched = false;
				
				if (occupyTouchEvent) {
					occupyTouchEvent = false;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			
			if (mViewIsTouched) {
				
				// Leaving the bounds of a non-scrollable view ends the gesture. A long-click
				// runnable that is still queued then does nothing, because it checks
				// mViewIsTouched.
				if (!isInside && !mScrollable) {
					mViewIsTouched = false;
					mPendingDoubleTap = false;
					mPendingPress = false;

					mViewIsTouched = false;
					occupyTouchEvent = false;
					return false;
				}
				
				// The slop is in pixels for the current display. A move beyond it on either axis
				// rules out a double tap.
				final int slop = ViewConfiguration.get(HtmlViewer.getIntance().getApplication()).getScaledTouchSlop();
				final boolean moved = Math.abs(mPressedX - x) > slop || Math.abs(mPressedY - y) > slop;
				if (moved) {
					mPendingDoubleTap = false;
				}

				if (mLongClickPerformed) {
					onFingerMoveAfterLongPress(x, y);
				} else {
					
					// The first move beyond the slop turns a pending press into a drag: the timers
					// are cancelled, a press is reported at the original point, and moves follow.
					if (mPendingPress && moved) {
						if (mPendingShortClickRunnable != null) {
							removeCallbacks(mPendingShortClickRunnable);
							mPendingShortClickRunnable = null;
						}
						if (mPendingLongClickRunnable != null) {
							removeCallbacks(mPendingLongClickRunnable);
						}

						onFingerPress(mPressedX, mPressedY);

						mPendingPress = false;
						
					}
					if (!mPendingPress) {
						onFingerMove(x, y);
					}
				}

				// Scrollable views claim move events and set the flag so that the matching
				// ACTION_UP is consumed as well.
				if (mScrollable) {
					occupyTouchEvent = true;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			
			break;
		}
		return false;
	}

	private void postLongClickRunnable() {
		mLongClickPerformed = false;
		mPendingPress = false;

		if (mPendingLongClickRunnable == null) {
			mPendingLongClickRunnable = new LongClickRunnable();
		}
		// The long press fires after twice the platform long-press timeout. It also clears the
		// long-press and pending-press flags of the previous gesture.
		postDelayed(mPendingLongClickRunnable, ViewConfiguration.getLongPressTimeout() * 2);
	}

	/**
	 * 
	 * 延迟执行任务
	 * 
	 * @param action
	 *            Runnable
	 * @param delayMillis
	 *            delay before the action runs
	 */
	private void postDelayed(Runnable action, long delayMillis) {
		if (null == mHandler)
			mHandler = new Handler();
		mHandler.postDelayed(action, delayMillis);

	}

	/**
	 * 移除待执行任务
	 */
	private void removeCallbacks(Runnable action) {
		if (null != mHandler)
			mHandler.removeCallbacks(action);
	}

	public boolean performLongClick() {

		return true;
	}

	void onFingerDoubleTap(int x, int y) {
	}

	void onFingerReleaseAfterLongPress(int x, int y) {

	}

	boolean isDoubleTapSupported() {
		return false;
	}

	/**
	 * On the deferred path via ShortClickRunnable this runs after ACTION_UP has already returned.
	 * The flag then stays set until the next ACTION_DOWN clears it.
	 */
	void onFingerSingleTap(int x, int y) {
		if (mClickable) {
			occupyTouchEvent = true;
			performClick();
		}
	}

	void onFingerRelease(int x, int y) {

	}

	void onFingerMoveAfterLongPress(int x, int y) {

	}

	void onFingerPress(int x, int y) {

	}

	void onFingerMove(int x, int y) {

	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	protected void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	protected boolean getScrollable() {
		return mScrollable;
	}

	public void refreshDrawable() {
	}

	/**
	 * 显示隐藏
	 * 
	 * @param visibility
	 */
	public void setVisibility(int visibility) {
		mVisibility = visibility;
	}

	/**
	 * 获取该控件的可见性
	 */
	public int getVisibility() {
		return mVisibility;
	}

	/**
	 * 判断该控件是否显示
	 */
	public boolean isVisible() {
		return (mVisibility == VISIBLE);
	}

	
	

	public void setGravity(int gravity) {
		this.mGravity = gravity;
	}

	public int getGravity() {
		return this.mGravity;
	}

	public boolean hit(int x, int y) // 判断是否XY坐标是否在该控件内部
	{

		return (mLayoutInfo != null) && mLayoutInfo.hit(x, y, 10);
	}
}
