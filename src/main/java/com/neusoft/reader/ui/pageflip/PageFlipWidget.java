/*
 * Custom View that shows the cached current page and passes touches and drawing to a
 * PageFlipAnimation chosen by type. setAnimationType replaces the animation, carries over the
 * background colour, page size and progress, and sets the view's layer type by reflection. onDraw
 * lets the animation draw while it is active and otherwise paints the CUR_PAGE bitmap from the
 * shared PageBitmapManager. Touches go to the animation unless touch is locked or the interceptor
 * rejects them, and flip commands forward to the animation.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 页面容器
 */
public class PageFlipWidget extends View {

	// 是否支持 layerType
	public static final boolean SUPPORTS_LAYER_TYPE = Build.VERSION.SDK_INT >= 11;

	private PageFlipAnimation animation;
	private Context context;
	private ViewPredicate touchInterceptor;

	PageChangeListener pageChangeListener;

	AnimType animType = AnimType.ANIM_SLIDE;
	private boolean touchLocked = false;
	protected int width = 480;
	protected int height = 800;
	private float progress = 0f;

	// 翻页事件
	private PageFlipListener flipListener = new FlipCallback(this);

	private int bgColor = 0xffaaaaaa;

	Rect curRect = new Rect(0, 0, 0, 0);
	Rect nextRect = new Rect(0, 0, 0, 0);
	Rect leftRect = new Rect(0, 0, 0, 0);
	Rect rightRect = new Rect(0, 0, 0, 0);
	Rect centerRect = new Rect(0, 0, 0, 0);

	public PageFlipWidget(Context context) {
		super(context);
		this.context = context;
		initAnimation();
	}

	public PageFlipWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAnimation();
	}

	void initAnimation() {
		// create the animation for the current animation type
		setAnimationType(animType);
	}

	/**
	 * Asking for the type already in use keeps the current animation; otherwise the old one is
	 * released before a new one is built.
	 */
	public final void setAnimationType(AnimType type) {
		if (animation != null && animation.getAnimType() == type)
			return;
		animType = type;
		if (animation != null) {
			animation.release();
			animation = null;
		}
		// try to enable a hardware layer
		try {
			// setLayerType is looked up by reflection, so a platform without it simply skips this
			// step; 2 is View.LAYER_TYPE_HARDWARE, and any failure is ignored.
			Method method = findMethod(View.class, "setLayerType", int.class,
					Paint.class);
			if (method != null)
				method.invoke(this, 2, null);
		} catch (Exception e) {
		}

		// Any type other than ANIM_NONE, ANIM_SLIDE and ANIM_TRANSLAT becomes ANIM_SIMULATE on a
		// software layer, which replaces the hardware layer set above.
		switch (animType) {
		case ANIM_NONE:
			animation = new NoneAnimation(context, flipListener);
			break;
		default:
			// fall back to the simulate animation with a software layer
			animType = AnimType.ANIM_SIMULATE;
			this.animation = new SimulateAnimation(this.context, flipListener);
			useSoftwareLayer(this);
			break;
		case ANIM_SLIDE:
			this.animation = new SlidePageFlip(this.context, flipListener);
			break;
		case ANIM_TRANSLAT:
			this.animation = new TranslatePageFlip(this.context, flipListener);

		}
		animation.setLightColor(bgColor);
		animation.setSize(width, height);
		animation.setProgress(progress);
	}

	public final void setPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}

	public final void setTouchInterceptor(ViewPredicate listener) {
		touchInterceptor = listener;
	}

	/**
	 * The animation's return value tells Android whether later events of the same gesture should
	 * keep coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if ((this.animation == null) || (this.touchLocked)) {
			return super.onTouchEvent(event);
		}

		if (this.touchInterceptor != null && !this.touchInterceptor.test(this)) {
			return super.onTouchEvent(event);
		}

		return this.animation.onTouchEvent(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// isActive stays true while dragging, pressed or animating, so the animation draws for the
		// whole gesture and fade.
		if (this.animation.isActive()) {
			this.animation.draw(canvas);
		} else {
			drawCurrentPage(canvas);
		}
	}

	/**
	 * Draws only when the cache is non-empty, so an empty cache draws nothing instead of being
	 * filled on demand. A null or recycled bitmap is also skipped.
	 */
	public void drawCurrentPage(Canvas canvas) {

		PageBitmap pageBitmap = null;
		
		if (PageBitmapManager.getInstance() != null && !PageBitmapManager.getInstance().isEmpty()) {
			pageBitmap = PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE);
		}
		if (pageBitmap != null) {
			Bitmap bmp = pageBitmap.bitmap;
			if (bmp != null && !bmp.isRecycled()) {
				canvas.drawBitmap(bmp, 0, 0, null);
			}
		}
	}

	public final void startFlip(int duration) {
		if (animation != null)
			animation.startFlip(duration);
	}

	public final boolean isAnimating() {
		return animation != null ? animation.isAnimating() : false;
	}

	public final void setBgColor(int color) {
		bgColor = color;
		if (animation != null)
			animation.setLightColor(bgColor);
	}

	public final void setTouchLocked(boolean locked) {
		touchLocked = locked;
	}

	public void recycle() {
		curRect = null;
		nextRect = null;
		leftRect = null;
		rightRect = null;
		centerRect = null;
		if (animation != null) {
			animation.release();
			animation = null;
		}
		context = null;
		pageChangeListener = null;
	}

	/**
	 * 判断是否动画已终止
	 * 
	 * @return Boolean动画是否终止
	 */
	public final boolean isIdle() {
		return (animation == null) || (!animation.isActive());
	}

	public static void doNothing() {
	}

	public final void setPageSize(int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
		if (animation != null)
			animation.setSize(width, height);
	}

	public static void doNothingStatic() {
	}

	public final void stopFlip() {
		if (animation != null)
			animation.stopAnimation();
	}

	public final void flipToPage(PageSlot page) {
		if (animation != null) {
			animation.stopAnimation();
			animation.setTargetPage(page);
		}
	}

	/**
	 * curRect spans from rect1's top-left to rect2's bottom-right, and nextRect spans from rect3
	 * to rect4. The center, left and right rectangles take their edges from the gaps between the
	 * four inputs.
	 */
	public final void updateRects(Rect rect1, Rect rect2, Rect rect3,
			Rect rect4) {
		centerRect.set(rect1.right, rect1.bottom, rect3.left, rect4.top);
		curRect.set(rect1.left, rect1.top, rect2.right, rect2.bottom);
		nextRect.set(rect3.left, rect3.top, rect4.right, rect4.bottom);
		leftRect.set(rect1.right, rect1.top, rect3.left, rect3.bottom);
		rightRect.set(rect2.right, rect2.top, rect4.left, rect4.bottom);
	}

	/**
	 * Requests View.LAYER_TYPE_SOFTWARE (1) by reflection; if the method is missing or the call
	 * throws, the layer is left unchanged.
	 */
	public static void useSoftwareLayer(View view) {
		try {
			Method method = findMethod(View.class, "setLayerType",
					int.class, Paint.class);
			if (method != null) {
				method.invoke(view, 1, null);
				return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null instead of throwing when the class has no public method with that name and
	 * parameter list.
	 */
	private static Method findMethod(Class<?> cls, String name,
			Class<?>... parameterTypes) {
		Method method = null;
		try {
			method = cls.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
		}
		return method;
	}

	public final void cancelTouch() {
		if (animation != null)
			animation.disableTouch();
		touchLocked = false;
	}

	public final void setProgress(float progress) {
		this.progress = progress;
		if (animation != null)
			animation.setProgress(progress);
	}

}
