/*
 * Runs submitted tasks one at a time, in submission order, on a single worker thread named by
 * ThreadPoolFactory.
 */
package com.obletec.bi.dispatch;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
    /**
     * 下一次执行线程被安排在当前线程执行完之后，排队执行
     */
    public static BlockingQueue queue = new ArrayBlockingQueue(1000);

    // 线程工厂设置线程名字
    private static ThreadFactory factory = new ThreadPoolFactory();

    public static ThreadPoolExecutor executor;
    
    static {
        // Core and maximum size are both 1, so the keep-alive never retires the thread.
        executor = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.SECONDS
                , queue, factory);
    }

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
