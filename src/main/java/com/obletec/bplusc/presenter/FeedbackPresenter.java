/*
 * Sends the feedback request and posts the numeric reply code to the handler as message 70, with
 * the code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class FeedbackPresenter
    extends AbsPresenter
{
    protected final String tag = "FeedbackPresenter";

    public FeedbackPresenter(Handler handler)
    {
        super(handler);
    }

    @Override
    public final void handleResult(String reply, Bundle data)
    {
        // 此处判断将结束后台返回的数据使用
        if (!active)
        {
            // Once inactive, the handler is cleared for good, so later replies are dropped too.
            this.handler = null;
            return;
        }

        if (this.handler != null && reply != null)
        {
            Message msg = Message.obtain();
            try
            {
                // A non-numeric reply throws NumberFormatException and no message is sent.
                msg.arg1 = Integer.parseInt(reply);
                msg.what = 70;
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
        return "feedback";
    }
}
