/*
 * LooperThread that accepts Runnables. post does nothing unless the thread is alive, and the first
 * post builds a Handler on the thread's Looper, blocking until that Looper is ready.
 */
package com.obletec.bi.task;

import android.os.Handler;

/**
 * @ClassName: WorkerThread
 */
public final class WorkerThread extends LooperThread {
    private Handler handler;

    public WorkerThread(String name) {
        super(name);
    }

    public final void post(Runnable runnable) {
        if (isAlive()) {
            if (handler == null) {
                // 用handler来发送消息
                handler = new Handler(getLooper());
            }
            // 投递任务
            handler.post(runnable);
        }
    }
}
