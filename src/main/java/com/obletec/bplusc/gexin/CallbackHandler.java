/*
 * Forwards each result message to a ResultCallback as status arg1, type what and data obj, then
 * quits the looper it was given, so a thread blocked in Looper.loop() returns.
 */
package com.obletec.bplusc.gexin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CallbackHandler extends Handler
{
    public CallbackHandler(GexinManager gexinManager, ResultCallback callback,
            Looper looper)
    {
        this.callback = callback;
        this.looper = looper;
    }

    private ResultCallback callback;

    private final Looper looper;

    @Override
    public final void handleMessage(Message message)
    {
        if (callback != null)
        {
            callback.onResult(message.arg1, message.what, message.obj);
        }
        if (looper != null)
        {
            looper.quit();
        }
    }
}
