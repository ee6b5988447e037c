/*
 * A seek bar that handles its own touches instead of leaving them to the base class. A press
 * records x. Movement past the system touch slop starts a drag, fires the listener's start
 * callback and sets progress on each move. Release sets the final progress and ends the drag, and
 * a tap with no drag still runs start, one update and stop. Progress is mapped from x across the
 * track between the thumb-centre limits and reported through the stored listener before
 * setProgress.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.taltato.prein.ResourceIds;
import com.obletec.bplusc.view.SeekbarPlus;

public class MySeekbarPlus extends SeekbarPlus
{
    
    private int touchSlop;
    
    private float downX;
    
    private boolean dragging;
    
    private Drawable progressDrawable;
    
    private Drawable thumbDrawable;
    
    private int thumbOffset;
        
    private SeekBar.OnSeekBarChangeListener changeListener;
    
    public MySeekbarPlus(Context context)
    {
        // This constructor reads no attributes, so thumbDrawable stays null and touchSlop stays 0
        // unless they are set later.
        super(context);
    }
    
    public MySeekbarPlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The drawables and the offset come from the styled attributes by index: 0 is progress, 1
        // is the thumb, and 2 is the thumb offset, which defaults to 0. Passing them through the
        // overridden setters also stores them in fields.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.sizeIds);

        progressDrawable = a.getDrawable(0);
        setProgressDrawable(progressDrawable);
        
        thumbDrawable = a.getDrawable(1);
        setThumb(thumbDrawable);
        
        thumbOffset = a.getDimensionPixelOffset(2, 0);
        setThumbOffset(thumbOffset);
        
        a.recycle();
        
        // x has to move farther than this scaled distance from downX before a drag begins.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public MySeekbarPlus(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.sizeIds);

        progressDrawable = a.getDrawable(0);
        setProgressDrawable(progressDrawable);
        
        thumbDrawable = a.getDrawable(1);
        setThumb(thumbDrawable);
        
        thumbOffset = a.getDimensionPixelOffset(2, 0);
        setThumbOffset(thumbOffset);
        
        a.recycle();
        
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
    
	public void setOnSeekBarChangeListener(
			SeekBar.OnSeekBarChangeListener l) {
		// The listener is kept only in this field; the touch methods below are what invoke its
		// callbacks.
		changeListener = l;
	}
    
    /**
     * These setters keep the fields in step with the base class, so updateProgressFromTouch reads
     * the current thumb.
     */
    public void setProgressDrawable(Drawable d)
    {
        super.setProgressDrawable(d);
        progressDrawable = d;
    }
    
    public void setThumb(Drawable thumb)
    {
        super.setThumb(thumb);
        thumbDrawable = thumb;
    }
    
    public void setThumbOffset(int thumbOffset)
    {
        super.setThumbOffset(thumbOffset);
        this.thumbOffset = thumbOffset;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, each move updates progress. Before that, only a horizontal move
                // beyond touchSlop from downX starts the drag.
                if (dragging)
                {
                    updateProgressFromTouch(event);
                } 
                else if (Math.abs(event.getX() - downX) > touchSlop)
                {
                    setPressed(true);
                    if (thumbDrawable != null)
                    {
                        invalidate(thumbDrawable.getBounds());
                    }
                    this.startDragging();
                    updateProgressFromTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging)
                {
                    updateProgressFromTouch(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    // For a tap without a drag, start, one update and stop run in that order, so
                    // listeners see a full start/stop pair around the jump.
                    this.startDragging();
                    updateProgressFromTouch(event);
                    stopDragging();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging)
                {
                    stopDragging();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every event is consumed while the bar is enabled, so it keeps receiving the rest of the
        // gesture.
        return true;
    }
    
    private void startDragging()
    {
        dragging = true;
        if(this.changeListener != null)
        	this.changeListener.onStartTrackingTouch(this);
    }
    
    private void stopDragging()
    {
        dragging = false;
        if(this.changeListener != null)
        	this.changeListener.onStopTrackingTouch(this);
    }
    
    private void updateProgressFromTouch(MotionEvent event)
    {
        int x = (int)event.getX();
        int max = this.getMax();
        int w = thumbDrawable.getIntrinsicWidth();
        int left = this.getPaddingLeft();
        int right = this.getPaddingRight();
        int total_width = this.getWidth();
        int orig_min = (left + w / 2);
        int orig_max = (total_width - right - w / 2);
        
        // Progress scales x linearly between orig_min and orig_max. Example: padding 10 on each
        // side, width 220, thumb width 20 and max 100 give limits 20 and 200. Then x=110 yields
        // 90*100/180 = 50, and x=10 yields -5, which is clamped to 0.
        int progress = (x-orig_min) * max / (orig_max - orig_min);
        
        if (progress < 0)
        {
            progress = 0;
        }
        if (progress > max)
        {
            progress = max;
        }
        // Only a real change is reported, with fromUser true, and the listener hears it before
        // setProgress applies it.
        if (this.getProgress() != progress)
        {
            if(this.changeListener != null)
            	this.changeListener.onProgressChanged(this, progress, true);
            this.setProgress(progress);
        }
    }
    
}
