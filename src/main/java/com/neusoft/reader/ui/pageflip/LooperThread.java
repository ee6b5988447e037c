/*
 * Background thread that runs an Android message loop and lets other threads post Runnables onto
 * it. run prepares the Looper, then publishes it and notifies waiters under the thread's own
 * monitor. getLooper blocks until that Looper is set. post builds a Handler bound to the Looper on
 * first use and drops the task if the thread is not alive.
 */
package com.neusoft.reader.ui.pageflip;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {
	
	private Looper looper;
	Handler handler;
	final MySurfaceView view;

	public LooperThread(MySurfaceView view, String name) {
		super(name);
		this.view = view;
	}
	
	public void run() {
		Looper.prepare();
		synchronized (this) {
			looper = Looper.myLooper();
			try {
				this.notify();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		Looper.loop();
	}
	
	private Looper getLooper() {
		if (!isAlive()) {
			return null;
		}
		
		synchronized (this) {
			while (isAlive() && looper == null) {
				try {
					wait();
				}
				catch (InterruptedException e) {
				}
			}
		}
		
		return looper;
	}
	
	public final void post(Runnable r) {
		if (isAlive()) {
			if (handler == null) {
				handler = new Handler(getLooper());
			}
			handler.post(r);
		}
	}
}
