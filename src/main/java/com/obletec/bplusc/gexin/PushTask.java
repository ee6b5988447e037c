/*
 * Worker run on a fresh thread per submission: it takes one callback from the push queue and asks
 * the dispatcher's GexinManager for a token with it.
 */
package com.obletec.bplusc.gexin;

final class PushTask implements Runnable
{
    final PushDispatcher dispatcher;

    PushTask(final PushDispatcher owner)
    {
        dispatcher = owner;
    }

    @Override
    public final void run()
    {
        synchronized (dispatcher.pushQueue)
        {
            // The lock is held through the request, so concurrent workers call it one after
            // another. Any exception is caught and dropped, and the thread ends quietly.
            try
            {
                final ResultCallback callback = (ResultCallback) dispatcher.pushQueue
                        .poll();
                dispatcher.pushSender.requestGexinToken(callback);
            }
            catch (final Exception e)
            {

            }
        }
    }
}
