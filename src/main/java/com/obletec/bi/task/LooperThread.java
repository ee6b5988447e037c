/*
 * Thread that prepares an Android Looper and runs its message loop; getLooper blocks other threads
 * until that Looper exists.
 */
package com.obletec.bi.task;

import android.os.Looper;

/**
 * @ClassName: LooperThread
 */
public class LooperThread extends Thread {
    private Looper looper;

    public LooperThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        Looper.prepare();
        // Setting looper and calling notify under the same lock that getLooper waits on wakes any
        // waiter; notify needs that lock held.
        synchronized (this) {
            // 获取当前线程的looper
            looper = Looper.myLooper();
            try {
                notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 开始处理消息
        Looper.loop();
    }

    /**
     * 获取该线程的looper，线程未启动时返回null
     */
    public final Looper getLooper() {
        if (!isAlive()) {
            return null;
        }

        // If the thread has been started, wait until the looper has been
        // created.
        synchronized (this) {
            // 可能looper初始化没有完成就返回了looper,所以就要等待初始化完成
            while (isAlive() && (looper == null)) {
                // Interrupts are ignored. If the thread dies before setting looper, null is
                // returned.
                try {
                    wait();
                    // 如果没有初始化好，等待
                } catch (InterruptedException e) {
                }
            }
        }
        
        return looper;
    }
}
