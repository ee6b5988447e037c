/*
 * Sends the getVerifyCode request and posts the reply to the handler as message 136, with the
 * numeric code in arg1 and this request's cache file path in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class VerifyCodePresenter
    extends AbsPresenter
{
    public VerifyCodePresenter(Handler handler)
    {
        super(handler);
    }

    @Override
    public final void handleResult(String reply, Bundle data)
    {
        // 此处判断将结束后台返回的数据使用
        if (!AbsPresenter.active)
        {
            // The cleared handler is never restored, so no later reply is posted either.
            this.handler = null;
        }
        
        if (this.handler != null && reply != null)
        {
            Message msg = Message.obtain();
            msg.what = 136;
            try
            {
                // A non-numeric reply throws into the catch and nothing is sent.
                msg.arg1 = Integer.valueOf(reply);
                msg.obj = this.getCachePath();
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
        return "getVerifyCode";
    }
}
