/*
 * Renders a disk that spins while audio plays: a background image and a circle-cropped disk bitmap
 * drawn on a transparent, top-layered SurfaceView, with the text from setAuthorName over it.
 * Bitmaps are decoded from resources by diskIndex, rescaled to the layout dimensions and cropped
 * when the surface is created. Each frame, drawDisk turns a persistent rotation matrix by
 * rotationStep degrees; DiskRedrawTask repeats this through the handler, and startRotation and
 * stopRotation add or remove that task. surfaceCreated picks the initial state from whether the
 * controller is playing, and surfaceDestroyed releases the handler and bitmaps.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.IOException;
import java.io.InputStream;

public final class DiskView extends SurfaceView implements SurfaceHolder.Callback
{
	private Bitmap diskBitmap;
	private Bitmap backgroundBitmap;
	private Context context;
	
	private int layoutWidth;
	private int layoutHeight;
	
	/**
	 * Opened by startRotation and closed by surfaceChanged.
	 */
	private ConditionVariable playbackGate;
	private Matrix rotationMatrix;
	/**
	 * Package-visible so DiskRepostTask can reschedule it; clearReferences nulls it.
	 */
	Runnable redrawTask;
	/**
	 * Non-null once the repost thread has started; prevents starting it twice and gates the
	 * handler teardown in releaseResources.
	 */
	private DiskRepostTask updater;	
	
	private Paint textPaint;
	private String authorName;
	private float authorTextSize;
	
	private int diskIndex;
	private int rotationAngle;
	private int rotationPeriod;
	private float rotationStep;	
	
	/**
	 * Bound to the constructing thread's Looper, so DiskRedrawTask runs there; nulled on release
	 * and recreated in surfaceCreated.
	 */
	Handler handler;
	
	/**
	 * Milliseconds slept after each frame; also divides the rotation period to give rotationStep.
	 */
	int frameDelay;
	
	/**
	 * Indexed by diskIndex; diskColorIds at the same index gives the text colour for that disk.
	 */
	public static final int[] diskImageIds = { R.drawable.listenbook_disk0, 
							   					R.drawable.listenbook_disk1,
			                                    R.drawable.listenbook_disk2,
			                                    R.drawable.listenbook_disk3 };    
	
	public static final int[] diskColorIds = { R.color.white, 
		                                        R.color.listening_disk_red,
		                                        R.color.black, 
		                                        R.color.white };
	
	public DiskView(Context context, int diskIndex_)
	{
		super(context);
		
		authorName = null;
		rotationPeriod = 30000;		
		frameDelay = 10;			
		// One turn per period: 30000 ms / 10 ms = 3000 frames, so each frame turns 360 / 3000 =
		// 0.12 degrees.
		rotationStep = 360.0f / ((float)rotationPeriod / frameDelay);		
		playbackGate = new ConditionVariable();		
		redrawTask = new DiskRedrawTask(this);
		
		// Drawing above the window with a translucent format lets cleared pixels show what lies
		// underneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		this.context = context;
		diskIndex = diskIndex_;
		loadBitmaps();		
		// Registering the callback lets surfaceCreated, surfaceChanged and surfaceDestroyed drive
		// loading and the redraw loop.
		getHolder().addCallback(this);	
		handler = new Handler();
	}
	
	/**
	 * Recycles the current bitmaps, then decodes the disk image for diskIndex and the shared
	 * background at RGB_565 and prepares the text paint; any Throwable is printed and leaves the
	 * fields as far as decoding got.
	 */
	private void loadBitmaps()
	{
		InputStream is = null;
		InputStream layerStream = null;
		
		try
		{						
			recycleBitmaps();
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.outHeight = getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_height);
			opt.outWidth = getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_width);
		    opt.inPreferredConfig = Bitmap.Config.RGB_565;
		    opt.inPurgeable = true;
		    opt.inInputShareable = true;
		    
		    BitmapFactory.Options diskOpt = new BitmapFactory.Options();		    
		    final float scale = getResources().getDisplayMetrics().density;
		    diskOpt.outWidth = (int) (164 * scale);
		    diskOpt.outHeight = (int) (164 * scale);
		    diskOpt.inPreferredConfig = Bitmap.Config.RGB_565;
		    diskOpt.inPurgeable = true;
		    diskOpt.inInputShareable = true;
		    
		    authorTextSize = context.getResources().getDimension(R.dimen.book_cover_authorname_text_size);			
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(authorTextSize);			
			
			// Screens narrower than 480 px decode both images at half width and half height.
			if (AppConfig.getScreenWidth() < 480)
			{
				opt.inSampleSize = 2;
				diskOpt.inSampleSize = 2;
			}
			
			// A bad diskIndex or missing resource is caught here so the background still loads.
			try
			{
				is = context.getResources().openRawResource(diskImageIds[diskIndex]);
			}
			catch (Exception e)
			{
				e.printStackTrace();	
				is = null;
			}			
			diskBitmap = BitmapFactory.decodeStream(is, null, diskOpt);									
			
			layerStream = context.getResources().openRawResource(R.drawable.listeningbook_disk_bg);
			backgroundBitmap = BitmapFactory.decodeStream(layerStream, null, opt);			
			
			try
			{
				textPaint.setColor(context.getResources().getColor(diskColorIds[diskIndex]));	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}	
		}
		catch (Throwable t)
		{
			t.printStackTrace();			
		}
		finally
		{
			// Both streams are closed whether decoding succeeded or not.
			try 
			{
				if (is != null)
				{
					is.close();
				}
				if(layerStream!= null)
				{
					layerStream.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}	

	/**
	 * Frees both bitmaps and nulls the fields, which is how drawDisk and surfaceCreated know to
	 * reload.
	 */
	private void recycleBitmaps()
	{
		if (diskBitmap != null && !diskBitmap.isRecycled())
		{
			diskBitmap.recycle();
			diskBitmap = null;
		}
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}		
	}
    
	/**
	 * Draws the centred background, then the disk turned one more step, then the text; callers
	 * pass a canvas already locked and cleared.
	 */
	void drawDisk(Canvas canvas)
	{
		canvas.setDrawFilter(new PaintFlagsDrawFilter
        		(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		
		int screenWidth = layoutWidth;
		int screenHeight = layoutHeight;
		
		int centerX = screenWidth / 2;
		int centerY = screenHeight / 2;
		
		// The disk centre sits margin/2 above the layout centre, and the rotation pivot uses the
		// same offset, so the disk turns in place.
		int diskSurfaceMargin = (int) context.getResources().getDimension(R.dimen.book_cover_disk_surface_margin);			
		
		if (diskBitmap == null || backgroundBitmap == null)
		{
			loadBitmaps();
		}
		
		canvas.drawBitmap(backgroundBitmap,
				          centerX - backgroundBitmap.getWidth() / 2,
				          centerY - backgroundBitmap.getHeight() / 2,
				          null);			
		
		float x = screenWidth / 2 - diskBitmap.getWidth() / 2.0f;
		float y = (screenHeight - diskSurfaceMargin) / 2 - diskBitmap.getHeight() / 2.0f;
		
		// The matrix persists across frames: it gets the disk's translation once and afterwards
		// only accumulates rotations.
		if (rotationMatrix == null)
		{
			rotationMatrix = new Matrix();
			rotationMatrix.setTranslate(x, y);	
		}
		
		// Rebuilding from the bare translation returns the disk to its starting orientation.
		if (rotationAngle >= 360)
		{
			rotationAngle = 0;	
			rotationMatrix.reset();
			rotationMatrix.setTranslate(x, y);	
		}
		
		// postRotate applies after the translation, so the turn is about the layout point rather
		// than the bitmap's origin.
		rotationMatrix.postRotate(rotationStep, centerX, centerY - diskSurfaceMargin / 2);
		
		rotationAngle += rotationStep;		
		
		canvas.drawBitmap(diskBitmap, rotationMatrix, null);
		
		// No text, or the literal string "null", skips the text drawing.
		if (authorName == null || authorName.equalsIgnoreCase("null"))
		{
			return;
		}
		
		try
		{
			if (diskBitmap != null)
			{
				TextPaint paint = new TextPaint();			
				paint.setTextSize(authorTextSize);
				// The ellipsized text is stored back into authorName, so later frames reuse the
				// shortened string.
				authorName = (String) TextUtils.ellipsize(authorName, paint, diskBitmap.getWidth(),
														   TextUtils.TruncateAt.END);				
				// Width is estimated as character count times text size: 10 chars at 20 px give
				// 200 px; if that reaches the disk width the text starts at the disk's left edge,
				// otherwise it is centred by that estimate (x = centerX - 100).
				if(authorName.length() * authorTextSize >= diskBitmap.getWidth())
				{
					x = centerX - (diskBitmap.getWidth()-1) / 2;
				}
				else
				{
					x = (int) (centerX - (authorName.length() / 2.0) * authorTextSize);
				}				
				// The baseline sits half a text size above the layout centre.
				canvas.drawText(authorName, 0, authorName.length(), x, centerY - authorTextSize / 2, textPaint);			
			}
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Removes the redraw task and drops the handler only when the repost thread was started, then
	 * recycles bitmaps; surfaceCreated later rebuilds the handler.
	 */
	public final void releaseResources() 
	{
		try
		{
			if(this.updater != null)
			{				
				handler.removeCallbacks(redrawTask);
   				handler = null;
				this.updater = null;
			}				
			recycleBitmaps();	
		}
		catch(Exception e)
		{
			recycleBitmaps();
		}
	}
	
	/**
	 * Removing first drops any pending redraw so the loop is not doubled; the loop restarts 300 ms
	 * later.
	 */
	public final void startRotation()
	{
		playbackGate.open();
		if(handler != null)
		{
			handler.removeCallbacks(redrawTask);
			handler.postDelayed(redrawTask, 300); 	
		}
	}
	
	/**
	 * Removing the pending task ends the loop, since DiskRedrawTask continues only by reposting
	 * itself.
	 */
	public final void stopRotation()
	{
		if (handler != null)
		{
			handler.removeCallbacks(redrawTask);
		}
	}
	
	public final void setAuthorName(String bookTitle)
	{
		authorName = bookTitle;
	}

	/**
	 * Sizes the layout from resources, loads and scales the bitmaps, circle-crops the disk, draws
	 * one frame, makes sure the handler and repost thread exist, then starts or stops rotation to
	 * match playback.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) 
	{		
		Logger.error("qxc", "surfaceCreated");
		
		layoutWidth = (int) context.getResources().getDimension(R.dimen.book_cover_disk_layout_width);
		layoutHeight = (int) context.getResources().getDimension(R.dimen.book_cover_disk_layout_height);
		
		if (diskBitmap == null || backgroundBitmap == null)
		{
			loadBitmaps();
		}
		
		// The disk side is layoutWidth * surfaceSize / layoutWidth-dimension, so with a 300 px
		// layout and a 240 px surface size the disk becomes 240 px square.
		if(backgroundBitmap.getWidth() != layoutWidth || backgroundBitmap.getHeight() != layoutHeight)
		{
			try 
			{
				float diskSize = context.getResources().getDimension(R.dimen.book_cover_disk_layout_width);
				float diskSurfaceSize = context.getResources().getDimension(R.dimen.book_cover_disk_surface_size);
				backgroundBitmap = ThumbnailUtils.extractThumbnail(backgroundBitmap, layoutWidth, layoutHeight);				
				diskBitmap = ThumbnailUtils.extractThumbnail(diskBitmap, 
						         				             (int) (layoutWidth * diskSurfaceSize / diskSize), 
						         				             (int) (diskSurfaceSize * layoutWidth / diskSize));
			}
			catch (Throwable e) 
			{
				e.printStackTrace();
			}			
		}	

		// On a failed crop the method returns before drawing, creating the handler or starting
		// rotation.
		diskBitmap = circleCrop(diskBitmap);
		if(diskBitmap == null)
		{
			return;
		}
		
		Canvas canvas = getHolder().lockCanvas();
		try
		{
			if(canvas != null)
			{
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				drawDisk(canvas);		
				getHolder().unlockCanvasAndPost(canvas);
			}		
			Thread.sleep(frameDelay);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		// releaseResources may have nulled the handler on an earlier surface destruction.
		if(handler == null)
		{
			handler = new Handler();
		}		
		if (updater == null)
		{				
		    updater = new DiskRepostTask(this);		    		    
		    new Thread(updater).start();
		}			    
		
		// Matches rotation to the current playback state so the disk stays still while paused.
		if(ListeningBookManager.getInstance().getController().isPlaying())
		{
			startRotation();			
		}
		else
		{
			stopRotation();			
		}
	}

	/**
	 * Rescales both bitmaps to the new surface width when the background does not match the layout
	 * size, makes sure the repost thread has started, and closes playbackGate.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		Logger.error("qxc", "surfaceChanged");	
		
		layoutWidth = (int) context.getResources().getDimension(R.dimen.book_cover_disk_layout_width);
		layoutHeight = (int) context.getResources().getDimension(R.dimen.book_cover_disk_layout_height);
		
		if(backgroundBitmap.getWidth() != layoutWidth || backgroundBitmap.getHeight() != layoutHeight)
		{
			float diskSize = context.getResources().getDimension(R.dimen.book_cover_disk_layout_width);
			float diskSurfaceSize = context.getResources().getDimension(R.dimen.book_cover_disk_surface_size);
			try
			{   
				backgroundBitmap = ThumbnailUtils.extractThumbnail(backgroundBitmap, width, height);		
				diskBitmap = ThumbnailUtils.extractThumbnail(diskBitmap, 
						         				             (int) (width * diskSurfaceSize / diskSize), 
						         				             (int) (diskSurfaceSize * width / diskSize));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}			
		}		
		if (updater == null)
		{				
		    updater = new DiskRepostTask(this);		    
		    new Thread(updater).start();
		}			
		playbackGate.close();		
	}
	
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		Logger.error("qxc", "surfaceDestroyed");
		releaseResources();
	}
	
	/**
	 * Returns a new ARGB_8888 square whose side is the smaller dimension, masked to a circle:
	 * 300x200 uses source (50,0,250,200), a centred square, while tall images use the top square;
	 * any exception, OutOfMemoryError or null input yields null.
	 */
	private static Bitmap circleCrop(Bitmap bitmap)
	{
		try 
		{
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();
			
			int resultWidth, resultHeight;	
			float srcLeft, srcTop, srcRight, srcBottom, dstRight, dstBottom;
			
			srcTop = 0;
			if (width > height)
			{
				resultHeight = resultWidth = height;
				srcLeft = (width - height) / 2;
				srcBottom = height;
				srcRight = width - srcLeft;
				dstRight = dstBottom = height;
			}
			else
			{
				resultHeight = resultWidth = width;
				srcLeft = 0;
				srcBottom = width;
				srcRight = width;
				dstRight = dstBottom = width;
			}
			
			final Bitmap output = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
			
			final Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			
			final Rect src = new Rect((int)srcLeft, (int)srcTop, (int)srcRight, (int)srcBottom);
			final Rect dst = new Rect(0, 0, (int)dstRight, (int)dstBottom);
			final float roundPx = resultWidth / 2;
			
			final RectF rectF = new RectF(dst);
	
			paint.setAntiAlias(true);
			
			// A fully transparent start keeps the corners outside the circle clear.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			// A round rect with radius half its side is a full circle; SRC_IN then keeps bitmap
			// pixels only inside it.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);			
			return output;
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Final teardown: recycles the bitmaps, removes the redraw task and nulls the view's
	 * references, including context and playbackGate, which nothing here recreates.
	 */
	protected final void clearReferences()
	{
		if(diskBitmap != null && !diskBitmap.isRecycled())
		{
			diskBitmap.recycle();
			diskBitmap = null;
		}	
		if(backgroundBitmap != null && !backgroundBitmap.isRecycled())
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		
		playbackGate = null;
		updater = null;
		context = null;
		authorName = null;
		textPaint = null;
		if(handler != null)
		{
			if(redrawTask != null)
			{
				handler.removeCallbacks(redrawTask);		
				redrawTask = null;
			}			
			handler = null;
		}
	}
}
