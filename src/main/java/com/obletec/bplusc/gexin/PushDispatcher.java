/*
 * Workers connect the two queues to their consumers. PushTask takes a ResultCallback from
 * pushQueue and requests a token through GexinManager. WakeAppTask takes a payload string from
 * wakeQueue and passes it to PushRouter.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;

import java.util.LinkedList;

/**
 * 负责推送的管理，维护推送与唤醒两个队列，每次入队都新开线程依次处理
 * 
 */
public final class PushDispatcher
{
    private Context context;

    GexinManager pushSender;

    PushRouter router;

    LinkedList pushQueue;

    LinkedList wakeQueue;

    /**
     * One Runnable per queue is shared by all its threads. Each run polls a single element, so
     * threads and queued items pair one to one.
     */
    private Runnable sendTask = new PushTask(this);

    private Runnable wakeTask = new WakeAppTask(this);

    public PushDispatcher(final Context ctx)
    {
        context = ctx;
        pushSender = GexinManager.getInstance(context);
        router = PushRouter.getInstance(context);
        pushQueue = new LinkedList();
        wakeQueue = new LinkedList();
    }

    public final void enqueuePush(final ResultCallback callback)
    {
        pushQueue.offer(callback);
        new Thread(sendTask).start();
    }

    public final void enqueueWakeup(final String message)
    {
        wakeQueue.offer(message);
        new Thread(wakeTask).start();
    }
}
