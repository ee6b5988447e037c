/*
 * A SeekBar that, after inflation, replaces its thumb with a bitmap scaled to 36 by 25 dp, plus a
 * static helper that swaps a seek bar's progress drawable while keeping the old bounds and, below
 * API 14, the shown progress.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.DensityUtil;

public class SeekbarPlus extends SeekBar
{
	Context context;
	
	public SeekbarPlus(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public SeekbarPlus(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
	}

	public SeekbarPlus(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	@Override 
    protected void onFinishInflate() 
	{
        // The thumb's target size is converted from dp to pixels through DensityUtil.
        int width = DensityUtil.dpToPx(context, 36.0F);
        int height = DensityUtil.dpToPx(context, 25.0F);
        Bitmap srcBitmap = null;
        
        // Screens narrower than 480 px pass 2 instead of 1 as BitmapUtil's compression argument.
        if(AppConfig.getScreenWidth() < 480)
        {
            srcBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.paper_bottom_bar_seek_tip, 2);
        }
        else
        {
            srcBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.paper_bottom_bar_seek_tip, 1);
        }
        
        // Scaling to the exact pixel size makes the thumb size independent of the decode argument.
        Bitmap bitmap = Bitmap.createScaledBitmap(srcBitmap, width,
        		height, true);
		BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
		//这一句是关键，设置正确的dpi，BitmapDrawable的构造函数中不带dpi，所以要用setTargetDensity来设置，否则width和height将都放大了dpi!而非仅仅是预期的宽或高。
		bd.setTargetDensity(context.getResources().getDisplayMetrics()); 

		// 为了保证使用原图应该设置的偏移，重新设置变更之前的偏移。
		int offset = getThumbOffset();
		// setThumb recomputes the thumb offset from the new drawable, so the offset read just
		// before is restored afterwards.
		this.setThumb(bd);
	    this.setThumbOffset(offset);
        invalidate();
        
        // Calls the superclass hook after the thumb is already set up.
        super.onFinishInflate(); 
	} 
	
	public static void applyProgressDrawable(SeekBar seekBar, int resId)
	{
		// Bounds are saved before the swap, because the new drawable does not get the old
		// drawable's bounds on its own.
		Rect rect = seekBar.getProgressDrawable().getBounds();
		seekBar.setProgressDrawable(ResourceHelper.getDrawable(resId));
		Drawable d = seekBar.getProgressDrawable();
		// The new drawable may be null, in which case there are no bounds to restore.
		if(null != d)
		{
			d.setBounds(rect);
		}
		
		// SeekBar ignores a setProgress call that repeats the current value, so, e.g., progress 40
		// is set to 0 and back to 40 to force a redraw.
		if(Build.VERSION.SDK_INT < 14)
		{
			int progress = seekBar.getProgress();
			
			// 重新应用了背景之后seekbar的进度被清掉了，所以需要重新应用progress，
			// 让进度值和seek thumb 的显示是一致的
			seekBar.setProgress(0);
			seekBar.setProgress(progress);
		}
	}
}
