/*
 * An ImageView overlay that draws a download ring: a stroked arc starts at the top and sweeps by
 * the progress fraction given to setProgress. Once progress reaches 1 the arc is omitted.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltato.prein.R;

public class LocalDownloadProgressCircleView extends ImageView {

	private float progress;

	private Point ringSize = new Point(0, 0);
	private Paint  ringPaint =new Paint();
	private float strokeWidth;
	private Context context;
	
	public LocalDownloadProgressCircleView(Context context)
	{
		super(context);
		this.context=context;
		initPaint();
	}
	
	public LocalDownloadProgressCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
		initPaint();
	}
	
    private void initPaint() {
		
    	strokeWidth = context.getResources().getDimension(R.dimen.download_progress_circle_view_size);
		
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(getResources().getColor(R.color.local_download_circle_color));
		ringPaint.setStrokeWidth(strokeWidth);
	}
    
	/**
	 * 设置进度
	 * @param progress 进度百分比(0-1)
	 */
	public final void setProgress(float progress) {
		// Values are clamped to 0..1, and postInvalidate lets the redraw be requested from any
		// thread.
		this.progress = progress;
		if (this.progress < 0)
			this.progress = 0;
		else if (this.progress > 1)
			this.progress = 1;
		postInvalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		ringSize.x = getWidth();
		ringSize.y = getHeight();
		
		// The sweep is progress times 360 degrees clockwise from -90 (the top), rounded, so 0.25
		// gives 90. The 3-pixel inset keeps the stroke inside the view.
		if (progress >= 1) {
			return;
		}

		// 显示进度下载不完整
		canvas.drawArc(new RectF(3, 3, ringSize.x - 3, ringSize.y - 3), 
										   -90, Math.round(progress * 360), false, ringPaint);
	
	}
}
