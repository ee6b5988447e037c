/*
 * Thread factory for ThreadPools that names each new thread with a fixed prefix plus a counter
 * starting at 0, so the first thread's name ends in 0.
 */
package com.obletec.bi.dispatch;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ThreadPoolFactory implements ThreadFactory {
    
    private final AtomicInteger counter = new AtomicInteger();
    
    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r,
                "myThreadPool thread:"
                        + this.counter.getAndIncrement());
        return thread;
    }
}
