/*
 * Base for the page-turn effects. It keeps the shared touch and flip state, reports to a
 * PageFlipListener, and supplies a fade between two page bitmaps. Subclasses handle touches and
 * draw the idle page through drawPage. startFlip begins the fade, draw advances it from the
 * Scroller on each frame and requests redraws through notifyListener, and onFlipEnd resets the
 * state and informs the listener. isActive is true while dragging, pressed or animating, and the
 * widget uses it to choose between draw and its own page drawing.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画示意
 */
public abstract class PageFlipAnimation {

	// 是否完成动画 
	protected boolean finished;
	// 前后页面的Bitmap
	protected Bitmap curBitmap = null, nextBitmap = null;
	// 进度偏移量
	protected float progressOffset = 0;
	// 淡入淡出翻页的滚动计算
	protected Scroller scroller;
	protected Scroller dragScroller;
	// 点状态
	protected PointF touchPoint = new PointF();

	protected Paint paint;
	protected int startX, startY, downX, downY;
	protected boolean dragging, pressed = false;
	protected boolean touchEnabled = true;
	protected Context context;
	protected PageSlot flipDirection = PageSlot.CUR_PAGE;
	protected PageFlipListener listener;
	protected final int darkColor = 0xff1c1c1c;
	protected int lightColor = 0xffaaaaaa;
	// 长宽
	protected int width = 480;
	protected int height = 800;
	// 触摸滑动阈值
	protected int touchSlop = 10;
	// 划动的时间
	protected int animDuration = 600;
	// 拖动距离阈值
	protected int flingThreshold = 0;

	public PageFlipAnimation(Context context, PageFlipListener listener) {
		finished = false;
		progressOffset = 0;
		animating = false;
		pressed = false;
		alpha = 1;
		this.context = context;
		this.listener = listener;
		// A drag must exceed twice the platform touch slop before it counts, and the fling
		// threshold is four times that slop.
		touchSlop = (ViewConfiguration.get(context).getScaledTouchSlop() * 2);
		flingThreshold = (4 * ViewConfiguration.get(context)
				.getScaledTouchSlop());
		scroller = new Scroller(context, new LinearInterpolator());
		paint = new Paint();
	}

	/**
	 * 绘制状态
	 */
	public void onIdleDraw() {
	}

	private boolean animating;
	private int alpha = 1;
	private int flipDuration;

	/**
	 * While animating, the current page is drawn at the scroller's alpha and the next page at 255
	 * minus that value, so the two weights always add up to 255. Each frame copies the scroller's
	 * x into alpha and asks for a redraw, and the first frame after the scroller finishes calls
	 * onFlipEnd.
	 */
	public final void draw(Canvas canvas) {
		if (this.animating) {
			if ((this.curBitmap != null) && (this.nextBitmap != null)) {
				this.paint.setAlpha(this.alpha);
				canvas.drawBitmap(this.curBitmap, 0.0F, 0.0F, this.paint);
				this.paint.setAlpha(255 - this.alpha);
				canvas.drawBitmap(this.nextBitmap, 0.0F, 0.0F, this.paint);
				this.paint.reset();
			}
			if (this.animating && this.scroller != null
					&& this.scroller.computeScrollOffset()) {
				this.alpha = this.scroller.getCurrX();
				notifyListener();
				return;
			} else if (this.animating) {
				onFlipEnd(finished);
			}

		} else {
			drawPage(canvas);
			onIdleDraw();
		}
	}

	public final void notifyListener() {
		if (listener != null)
			listener.onUpdate();
	}

	/**
	 * With touch disabled, the event is reported unhandled. An up or cancel with no drag reaches
	 * the listener as a tap, and every other event counts as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		if (!touchEnabled) {
			handled = false;
		} else if ((event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)
				&& !dragging && listener != null) {
			// 未拖动时视为点击
			listener.onTap((int) event.getX(), (int) event.getY());
		}
		return handled;
	}

	/**
	 * 停止动画
	 */
	public final void stopAnimation() {
		// Cuts any running drag scroll short and, if a flip is in progress, ends it with the
		// current finished flag.
		if ((this.dragScroller != null) && !this.dragScroller.isFinished())
			this.dragScroller.abortAnimation();
		if (isActive()) {
			onFlipEnd(finished);
		}
	}

	public final void release() {
		this.context = null;
		this.listener = null;
		this.curBitmap = null;
		this.nextBitmap = null;
		this.paint = null;
		this.dragScroller = null;
		this.touchPoint = null;
	}

	/**
	 * 是否动画处于活跃状态
	 * 
	 * @return Boolean
	 */
	public final boolean isActive() {
		return (this.dragging) || (this.pressed || this.animating);
	}

	public abstract AnimType getAnimType();

	protected abstract void drawPage(Canvas canvas);

	public static Bitmap getPageBitmap(PageSlot pageType) {
		return PageBitmapManager.getInstance().getBitmap(pageType).bitmap;
	}

	public final boolean canFlipTo(PageSlot pageType) {
		return (listener == null) || (listener.canFlip(pageType));
	}

	protected abstract void setTargetPage(PageSlot pageType);

	/**
	 * An animated flip reports onPageChange, and any other flip reports onFlipEnd with finish.
	 * Either way the direction returns to CUR_PAGE, all flags clear and a redraw is requested.
	 */
	protected final void onFlipEnd(boolean finish) {
		this.pressed = false;
		this.touchEnabled = true;
		this.dragging = false;
		if (this.listener != null) {
			if (this.animating) {
				this.listener.onPageChange(this.flipDirection);
			} else {
				this.listener.onFlipEnd(this.flipDirection, finish);
			}
		}
		flipDirection = PageSlot.CUR_PAGE;
		if (this.animating) {
			this.finished = false;
			this.animating = false;
			notifyListener();
			return;
		}

		this.finished = false;
		this.animating = false;
		notifyListener();
	}

	public final void setLightColor(int lightColor) {
		this.lightColor = lightColor;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void disableTouch() {
		dragging = false;
		touchEnabled = false;
	}

	public final void setProgress(float progress) {
		progressOffset = progress;
	}

	/**
	 * Always fades toward NEXT_PAGE; duration is passed to the listener, but the scroller itself
	 * runs for 900 ms.
	 */
	public final void startFlip(int duration) {
		this.flipDuration = duration;

		this.alpha = 255;
		this.animating = true;
		this.flipDirection = PageSlot.NEXT_PAGE;
		this.finished = false;
		if (this.listener != null)
			this.listener.onFlipStart(this.flipDirection, this.flipDuration);

		this.curBitmap = getPageBitmap(PageSlot.CUR_PAGE);
		this.nextBitmap = getPageBitmap(PageSlot.NEXT_PAGE);

		// Scrolls x from 255 down to 0, so the view moves from showing only the current page to
		// showing only the next one.
		this.scroller.startScroll(this.alpha, 0, -this.alpha, 0, 900);
		notifyListener();
	}

	public final boolean isAnimating() {
		return this.animating;
	}

}
