/*
 * Shows a SeekBar rotated a quarter turn so it runs bottom to top. Width and height are swapped in
 * measuring and size changes, the canvas is rotated before drawing, and touches map from the y
 * coordinate to progress. A drag begins on touch down, or, with recordOnly set, only after the
 * finger passes the touch slop. onSizeChanged is re-run with the swapped size after every touch
 * step and progress change.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar{
	/**
	 * Set only by the three-argument constructor. The others leave it 0, so any movement away from
	 * downY starts a drag.
	 */
	private int touchSlop;
	private float downY;
	private boolean dragging;
	/**
	 * Added to the progress only when the touch lies inside the track, not when it clamps.
	 */
	float progressOffset = 0.0F;
	private boolean recordOnly = false;
	
	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
      // Passes height and width swapped, so the base class lays its track along the view's height.
      super.onSizeChanged(h, w, oldh, oldw);
    }
    
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      super.onMeasure(heightMeasureSpec, widthMeasureSpec);
      // The base measured with swapped specs, so its result is swapped back here.
      setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    
    protected synchronized void onDraw(Canvas canvas)
    {
      // Rotating by -90 degrees and then shifting by the height puts the base's horizontal track
      // on the vertical view, starting at the bottom.
      canvas.rotate(-90.0F);
      canvas.translate(-getHeight(), 0.0F);
      super.onDraw(canvas);
    }
    
    public boolean onTouchEvent(MotionEvent event)
    {
      boolean handled = true;
      if (!isEnabled())
      {
    	  handled = false;
      }
      else
      {
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
          // When recordOnly is set, touch down only records downY, and the drag waits for the slop
          // test in ACTION_MOVE.
          if (this.recordOnly) {
          	downY = event.getY();
          	break;
          }
          setPressed(true);
          invalidate();
          // handled is still true at this point, so this starts a drag.
          dragging = handled;
          setProgressFromTouch(event);
          disallowParentIntercept();
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          break;
        case MotionEvent.ACTION_MOVE:
          if (dragging) {
        	  setProgressFromTouch(event);
          } else if (Math.abs(event.getY() - downY) > this.touchSlop) {
              setPressed(handled);
              invalidate();
              dragging = handled;
              setProgressFromTouch(event);
              disallowParentIntercept();
          }
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          break;
        case MotionEvent.ACTION_UP:
          if (dragging)
          {
            setProgressFromTouch(event);
            dragging = false;
            setPressed(false);
          }
          else
          {
            // A release without a drag still moves the progress to the release point.
            dragging = handled;
            setProgressFromTouch(event);
            dragging = false;
          }
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          invalidate();
          break;
        default:
          break;
        }
      }
      return handled;
    }
    
    private void setProgressFromTouch(MotionEvent event)
    {
      float offset = 0.0F;
      int height = getHeight();
      int paddingTop = getPaddingTop();
      int paddingBottom = getPaddingBottom();
      // The usable track length inside the vertical padding.
      int trackLength = height - paddingTop - paddingBottom;
      int y = (int)event.getY();
      float fraction;
      // Touches below the bottom padding clamp to 0 and touches above the top padding clamp to 1,
      // both without progressOffset.
      if (y > height - paddingBottom) {
    	  fraction = 0.0F;
      }else if (y < paddingTop) {
    	  fraction = 1.0F;
      } else {
          // The fraction counts up from the bottom. For example, height 220, padding 10 + 10 and y
          // 60 give (200 - 50) / 200 = 0.75, which is progress 75 of max 100 plus progressOffset.
          fraction = (float) (trackLength - (y - paddingTop)) / trackLength;
          offset = this.progressOffset;
      }
      setProgress((int) (offset + fraction * getMax()));
    }
    
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
        	// Stops scrolling parents from taking over the gesture once a drag has begun.
        	parent.requestDisallowInterceptTouchEvent(true);
        }
      }
    
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Every progress change, including ones made from code, re-runs onSizeChanged with the
        // swapped size.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
