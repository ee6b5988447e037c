/*
 * Draws one frame of the spinning disk onto the DiskView surface, sleeps frameDelay milliseconds,
 * then reposts itself on the view's handler, forming the redraw loop that stopRotation ends by
 * removing callbacks.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

final class DiskRedrawTask implements Runnable
{
	DiskRedrawTask(DiskView binder)
	{
		diskView = binder;
	}
	
	final DiskView diskView;
	
	@Override
	public final void run() 
	{
		Canvas canvas = diskView.getHolder().lockCanvas();
		try
		{
			// A null canvas, from a surface that is not ready, skips drawing but still reschedules
			// the loop.
			if(canvas != null)
			{						
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				diskView.drawDisk(canvas);		
				diskView.getHolder().unlockCanvasAndPost(canvas);
			}		
			Thread.sleep(diskView.frameDelay);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		diskView.handler.postDelayed(this, 0);
	}	
}
