package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn bottom-to-top. Width and height are swapped for the superclass, and the canvas
 * is rotated so the horizontal bar appears vertical.
 */
public class VerticalSeekBar extends SeekBar{
	private int touchSlop;
	private float downY;
	private boolean dragging;
	float progressOffset = 0.0F;
	private boolean recordOnly = false;
	
	public VerticalSeekBar(Context paramContext) {
		super(paramContext);
	}

	public VerticalSeekBar(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public VerticalSeekBar(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		// Only this constructor reads the slop. With the other constructors it stays 0, so any
		// vertical movement starts a drag.
		touchSlop = ViewConfiguration.get(paramContext).getScaledTouchSlop();
	}
	
    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
      // Passes the sizes swapped so the superclass lays out its track along the view's height.
      super.onSizeChanged(paramInt2, paramInt1, paramInt4, paramInt3);
    }
    
    protected synchronized void onMeasure(int paramInt1, int paramInt2)
    {
      super.onMeasure(paramInt2, paramInt1);
      // The superclass measured with swapped specs, so its result is swapped back.
      setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    
    protected synchronized void onDraw(Canvas paramCanvas)
    {
      // Rotating -90 and shifting by -height maps the superclass's left-to-right track onto the
      // view's bottom-to-top axis.
      paramCanvas.rotate(-90.0F);
      paramCanvas.translate(-getHeight(), 0.0F);
      super.onDraw(paramCanvas);
    }
    
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
      boolean f = true;
      // A disabled bar returns false, so the touch is not consumed.
      if (!isEnabled())
      {
    	  f = false;
      }
      else
      {
        switch(paramMotionEvent.getAction())
        {
        case 0:
          // In recordOnly mode DOWN only records the Y position. Dragging begins later, once a
          // MOVE goes past the touch slop.
          if (this.recordOnly) {
          	downY = paramMotionEvent.getY();
          	break;
          }
          setPressed(true);
          invalidate();
          dragging = f;
          setProgressFromTouch(paramMotionEvent);
          disallowParentIntercept();
          // Re-running the size hook with current dimensions makes the superclass recompute the
          // thumb position in the swapped frame.
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          break;
        case 2:
          if (dragging) {
        	  setProgressFromTouch(paramMotionEvent);
          } else if (Math.abs(paramMotionEvent.getY() - downY) > this.touchSlop) {
              setPressed(f);
              invalidate();
              dragging = f;
              setProgressFromTouch(paramMotionEvent);
              disallowParentIntercept();
          }
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          break;
        case 1:
          if (dragging)
          {
            setProgressFromTouch(paramMotionEvent);
            dragging = false;
            setPressed(false);
          }
          else
          {
            // dragging is briefly set so a tap without a drag still moves the progress to the
            // touch point.
            dragging = f;
            setProgressFromTouch(paramMotionEvent);
            dragging = false;
          }
          onSizeChanged(getWidth(), getHeight(), 0, 0);
          invalidate();
          break;
        default:
          break;
        }
      }
      return f;
    }
    
    private void setProgressFromTouch(MotionEvent paramMotionEvent)
    {
      float offset = 0.0F;
      int i = getHeight();
      int j = getPaddingTop();
      int k = getPaddingBottom();
      // m is the usable track length inside the vertical padding.
      int m = i - j - k;
      int n = (int)paramMotionEvent.getY();
      float f;
      if (n > i - k) {
    	  f = 0.0F;
      }else if (n < j) {
    	  f = 1.0F;
      } else {
          // Y grows downward, so the top of the track maps to the maximum. For example, height
          // 200, padding 10/10 and y 55 give (180 - 45) / 180 = 0.75.
          f = (float) (m - (n - j)) / m;
          // progressOffset is added only inside the track. Touches beyond either end clamp to
          // exactly 0 or max.
          offset = this.progressOffset;
      }
      setProgress((int) (offset + f * getMax()));
    }
    
    private void disallowParentIntercept() {
        ViewParent localViewParent = getParent();
        if (localViewParent != null) {
        	localViewParent.requestDisallowInterceptTouchEvent(true);
        }
      }
    
    public synchronized void setProgress(int paramInt) {
        super.setProgress(paramInt);
        // Every progress change refreshes the rotated thumb position, including changes made
        // outside touch handling.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
