/*
 * Shares one thread pool for background tasks through the static execute method, which needs no
 * instance.
 */
package com.obletec.bplusc.imagecache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
	
	static ArrayBlockingQueue taskQueue = new ArrayBlockingQueue(15);
    /**
     * Up to 8 threads run before tasks are queued; the pool grows toward 15 threads only once the
     * 15-slot queue is full, and past that DiscardOldestPolicy silently drops the oldest queued
     * task. Extra idle threads end after 15 seconds.
     */
    static AbstractExecutorService executor = new ThreadPoolExecutor(8, 15, 15L, 
    		TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
	
	private static TaskExecutor instance = null;
	
	/**
	 * 主线程的handler对象
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * 获取TaskExecutor类对象
	 * 
	 * @return TaskExecutor
	 */
	public static TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public static void execute(Runnable command) {
		executor.execute(command);
	}

}
