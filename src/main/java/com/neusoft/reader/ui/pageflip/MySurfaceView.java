/*
 * SurfaceView that redraws its page on a dedicated render thread whenever it is touched. The view
 * starts its RenderThread on attach. On detach it posts a quit task to that thread and replaces it
 * with a fresh, unstarted one for the next attach. The surface callbacks set and clear the running
 * flag, and onTouchEvent posts the shared SurfaceDrawTask only while the surface exists and a
 * painter is set.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	SurfaceHolder holder;
	private Context context;
	private RenderThread renderThread;
	private boolean running = false;
	private Runnable drawTask = new SurfaceDrawTask(this);
	private PagePainter defaultPainter = new DefaultPainter(this);

	PagePainter painter;

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.holder = this.getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		setLongClickable(true);
		painter = defaultPainter;
		renderThread = new RenderThread(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A Thread can be started only once, which is why detach swaps in a new RenderThread
		// instead of reusing this one.
		renderThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The render thread's loop ends, and a fresh thread waits for the next attach.
		renderThread.post(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		});
		renderThread = new RenderThread(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!running) {
			return super.onTouchEvent(event);
		}

		// post a draw task
		if (painter != null) {
			// post does nothing while the render thread is not alive, so touches before attach
			// draw nothing.
			renderThread.post(drawTask);
		}

		return super.onTouchEvent(event);
	}

}
