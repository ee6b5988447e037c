/*
 * Worker run on its own thread for each queued wakeup. Under the wake queue's lock it takes one
 * payload string and hands it to PushRouter.dispatch.
 */
package com.obletec.bplusc.gexin;

import com.obletec.bplusc.util.Logger;

final class WakeAppTask implements Runnable
{
    final PushDispatcher dispatcher;

    WakeAppTask(final PushDispatcher owner)
    {
        dispatcher = owner;
    }

    @Override
    public final void run()
    {
        synchronized (dispatcher.wakeQueue)
        {
		   	Logger.info("GexinSdkMsgReceiver", "wakeUpApp Runnable");
            final String message = (String) dispatcher.wakeQueue.poll();
            dispatcher.router.dispatch(message);
        }
    }
}
