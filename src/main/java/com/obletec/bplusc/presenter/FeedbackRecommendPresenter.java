/*
 * Sends the feedbackReccommend request and, if a handler is present, posts the numeric reply code
 * in arg1 with what left at 0.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Message;

public final class FeedbackRecommendPresenter
    extends AbsPresenter
{
    public FeedbackRecommendPresenter()
    {
        // Created without a handler, so handleResult posts nothing unless handler is assigned
        // afterwards.
        super(null);
    }

    @Override
    public final void handleResult(String reply, Bundle data)
    {
        // 此处判断将结束后台返回的数据使用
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
                // A non-numeric reply is caught and dropped.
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
        return "feedbackReccommend";
    }

}
