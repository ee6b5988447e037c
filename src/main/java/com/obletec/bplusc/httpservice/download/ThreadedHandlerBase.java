package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Base for objects that process messages on up to two HandlerThreads. Each thread is created and
 * started by the methods below.
 */
public abstract class ThreadedHandlerBase implements Handler.Callback {

    /**
     * HandlerThread that primaryHandler runs on.
     */
    protected HandlerThread primaryThread;

    /**
     * Looper of primaryThread, for constructing primaryHandler.
     */
    protected Looper primaryLooper;

    /**
     * Message handler running on primaryThread.
     */
    protected Handler primaryHandler;

    /**
     * HandlerThread that secondaryHandler runs on.
     */
    protected HandlerThread secondaryThread;

    /**
     * Looper of secondaryThread, for constructing secondaryHandler.
     */
    protected Looper secondaryLooper;

    /**
     * Message handler running on secondaryThread.
     */
    protected Handler secondaryHandler;

    /**
     * Leaves every thread, looper and handler null. primaryHandler cannot be used until
     * startPrimaryThread has run.
     */
    protected ThreadedHandlerBase() {
    }

    protected ThreadedHandlerBase(String name) {
        // start() must come before getLooper(), which waits until the thread's looper is ready.
        // The handler sends messages to this object's handleMessage.
        primaryThread = new HandlerThread(name);
        primaryThread.start();
        primaryLooper = primaryThread.getLooper();
        primaryHandler = new Handler(primaryLooper, this);
    }

    /**
     * Starts a HandlerThread that this object's primaryHandler will process
     * messages on.
     * 
     * @param name Name of the thread, for identification and debugging.
     * @param callback An object to call when handleMessage is called later from
     *            this object's primaryHandler.
     */
    protected final void startPrimaryThread(String name, Handler.Callback callback) {
        // Same order as the constructor, but messages go to callback instead of this object.
        primaryThread = new HandlerThread(name);
        primaryThread.start();
        primaryLooper = primaryThread.getLooper();
        primaryHandler = new Handler(primaryLooper, callback);
    }

    /**
     * Starts a HandlerThread that this object's secondaryHandler will process
     * messages on.
     * 
     * @param name Name of the thread, for identification and debugging.
     * @param callback An object to call when handleMessage is called later from
     *            this object's secondaryHandler.
     */
    protected final void startSecondaryThread(String name, Handler.Callback callback) {
        secondaryThread = new HandlerThread(name);
        secondaryThread.start();
        secondaryLooper = secondaryThread.getLooper();
        secondaryHandler = new Handler(secondaryLooper, callback);
    }

    /**
     * Default handling: leaves the message unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall back to its own handleMessage.
        return false;
    }

}
