/*
 * An ImageView overlay for a download in progress: it dims the image and draws a dark disc. With
 * value text it adds a ring and centres the text in the view; without it, a filled sector shows
 * the share still to download. Optional state text sits in the bottom quarter. setProgress stores
 * the fraction and texts and requests a redraw. onDraw derives every size from the current width
 * and draws nothing extra once progress reaches 1.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltato.prein.R;

public class LocalDownloadProgressView extends ImageView{
	private final int colorBackground = 0x88000000;
	/** 外圈圆的颜色 */
	private final int colorRing = 0xB3000000;
	/** 进度圈的颜色 */
	private final int colorProgress = 0x88FFFFFF;
	private final int defaultRadius = 80;
	/**
	 * centerPoint is initialised to this same Point object, so onDraw's writes to centerPoint also
	 * change it.
	 */
	private final Point originPoint = new Point(0, 0);
	/** 中心坐标 */
	private Point centerPoint = originPoint;
	/** 半径 */
	private int radius = defaultRadius;
	private int viewWidth;
	private int viewHeight;
	/** Paint for circle */
	private Paint circlePaint = new Paint();
	private Paint valueTextPaint;
	private Paint statePaint;
	
	/** 进度百分比 */
	private float progress;
	/** 进度圈的宽度 */
	private float strokeWidth=4.5f;
	/** 下载进度状态文本 */
	private String stateText;
	/** 下载进度数值文本 */
	private String valueText;
    private float valueTextSize;
    private float stateTextSize;
    
    private Context context;

	public LocalDownloadProgressView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public LocalDownloadProgressView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}
	
	private void initPaints() {
 
	    // These dimension sizes apply only until the first onDraw, which resets both to 10% of the
	    // width.
	    valueTextSize = context.getResources().getDimension(R.dimen.download_progress_value_text_textsize);
	    stateTextSize = context.getResources().getDimension(R.dimen.download_progress_state_text_textsize);
 
		valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		valueTextPaint.setTextSize(valueTextSize);
		valueTextPaint.setColor(0xFFFFFFFF);
		
		statePaint= new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		statePaint.setTextSize(stateTextSize);
		statePaint.setColor(0xFFFFFFFF);
		
		circlePaint = new Paint();

	}

	/**
	 * 显示本地下载进度
	 * @param progress 进度百分比(0-1)
	 */
	public final void setProgress(float progress, String state, String value) {

		this.progress = progress;
		stateText = state;
		valueText = value;
		
		// Clamped to 0..1; postInvalidate lets callers on any thread request the redraw.
		if (this.progress < 0)
			this.progress = 0;
		else if (this.progress > 1)
			this.progress = 1;
		postInvalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		viewWidth = getWidth();
		viewHeight = getHeight();
		
		// Sizes scale with width: a 200-pixel view gives radius 42, stroke 4.494 and 20-pixel
		// text.
		radius = (int) (viewWidth * 0.21F);
		strokeWidth = radius * 0.107F;
		
		centerPoint.x = (int) (getWidth() / 2F);
		centerPoint.y = (int) (getHeight() / 2F);
		
		stateTextSize = viewWidth * 0.10F;
		valueTextSize = viewWidth * 0.10F;
		
		statePaint.setTextSize(stateTextSize );
		valueTextPaint.setTextSize(valueTextSize);
		
		if (progress >= 1) {
			return;
		}

		canvas.drawColor(colorBackground);
		
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(colorRing);
		// The dark disc reaches radius + strokeWidth. The progress ring is drawn at radius -
		// strokeWidth / 2 with that stroke, so it spans radius - strokeWidth to radius and lies
		// inside the disc.
		canvas.drawCircle(centerPoint.x, centerPoint.y, radius + strokeWidth, circlePaint);
		
		if (valueText != null && valueText.length() > 0) {

			circlePaint.setAntiAlias(true);
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setColor(colorProgress);		
			circlePaint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(centerPoint.x, centerPoint.y, 
					(int)(radius - strokeWidth / 2), circlePaint);
			
			// 显示下载进度数值
			Rect  mRect = new Rect(0, 0, viewWidth, viewHeight);
			int dist;
			Paint.FontMetricsInt mPaMetricsInt;
			mPaMetricsInt = statePaint.getFontMetricsInt();
			// This baseline centres the text vertically: (height - textHeight) / 2 - top, where
			// top is negative. A 200-pixel view with top -20 and bottom 5 gives 87 + 20 = 107.
			dist = (mRect.bottom - mRect.top - (mPaMetricsInt.bottom - mPaMetricsInt.top))/2 - mPaMetricsInt.top;
			statePaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(valueText, mRect.centerX(), mRect.top+dist, statePaint);
			
		} else {
			circlePaint.setStyle(Paint.Style.FILL);
			circlePaint.setColor(colorProgress);
			// A negative sweep runs counter-clockwise from the top and covers what is left:
			// progress 0.25 fills -270 degrees, so the filled part shrinks as the download
			// advances.
			canvas.drawArc(new RectF(centerPoint.x - radius, centerPoint.y - radius,
									 centerPoint.x + radius, centerPoint.y + radius), 
										   -90, -Math.round((1 - progress) * 360), true, circlePaint);

		}
		
		if (stateText != null && stateText.length() > 0) {
			
			// The state text is centred in the bottom quarter of the view with the same baseline
			// formula.
			Rect  mRect = new Rect(0, viewHeight * 3 / 4, viewWidth, viewHeight);
			// 显示下载状态
			int dist;
			Paint.FontMetricsInt mPaMetricsInt;
			mPaMetricsInt = valueTextPaint.getFontMetricsInt();
			dist = (mRect.bottom - mRect.top - (mPaMetricsInt.bottom - mPaMetricsInt.top))/2 - mPaMetricsInt.top;
			valueTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(stateText, mRect.centerX(), mRect.top+dist, valueTextPaint);
			
		}
	
	}
}
