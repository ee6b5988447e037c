/*
 * A TextView that paints a pill-shaped background before its text: a stroked outline by default,
 * or a filled shape once setFilled(true) is called. While filled, a press or move switches the
 * fill to a resource colour.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taltato.prein.R;

public class StartExperienceTextView extends  TextView {
	private boolean filled = false;
	/**
	 * Overwritten from a dimension resource on every draw, so the value 3 never reaches a stroke.
	 */
	private int strokeWidth = 3;
	private int color = 0xFF909DA8;
	private Context context;
	
	public StartExperienceTextView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
	}
	
	public StartExperienceTextView(Context context){
		super(context);
		this.context = context;
	}
	
	/**
	 * Neither setter invalidates; the change shows at the next draw.
	 */
	public final void setFilled(boolean filled){
		this.filled = filled;
	}
	
	public final void setColor(int color){
		this.color = color;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		Paint paint = new Paint();
		RectF oval = null;
		strokeWidth = (int)context.getResources().getDimension(R.dimen.third_login_icon_area_tip_line_height);
		// The outline is inset by one stroke width on the left and top and by two on the right and
		// bottom: 200x60 with stroke 3 gives (3,3,194,54).
		oval = new RectF(strokeWidth, strokeWidth, getWidth() - 2 * strokeWidth, getHeight() - 2* strokeWidth); 
		
		if (!filled){
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true); //消除锯齿
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(strokeWidth); //线条宽度
		
		}else if(filled){
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			paint.setAntiAlias(true);
			// A filled shape uses the whole view bounds instead of the inset rectangle.
			oval = new RectF(0, 0, getWidth() , getHeight()); 
		}
		
		// A corner radius of half the height, from integer division, gives round ends, e.g. 30 for
		// a height of 60.
		canvas.drawRoundRect(oval, getHeight()/2, getHeight()/2, paint);
		
		// The superclass draws the text last, so it sits on top of the shape.
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only filled views react; the pressed colour is not reset anywhere in this class.
		if((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && filled){
			color = context.getResources().getColor(R.color.start_experience_background_color_click);
			invalidate();
		}
		
		// The superclass still handles the event, so clicks behave as in a normal TextView.
		return super.onTouchEvent(event);
	}
}
