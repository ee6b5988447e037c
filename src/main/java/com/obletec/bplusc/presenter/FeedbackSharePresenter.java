/*
 * Sends the feedbackShare request and posts the numeric reply code to the handler in arg1, with
 * what left at 0.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class FeedbackSharePresenter
    extends AbsPresenter
{
    public FeedbackSharePresenter(Handler handler)
    {
        super(handler);
    }

    @Override
    public final void handleResult(String reply, Bundle data)
    {

        // An inactive presenter discards its handler permanently and ignores this reply and every
        // later one.
        if (!active)
        {
            this.handler = null;
            return;
        }

        if (this.handler != null && reply != null)
        {
            Message msg = Message.obtain();
            try
            {
                // Integer.valueOf throws for a non-numeric reply, and the catch drops the message.
                msg.arg1 = Integer.valueOf(reply);
                this.handler.sendMessage(msg);
            }
            catch (Exception e)
            {
                
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final String getRequestName()
    {
        return "feedbackShare";
    }

}
