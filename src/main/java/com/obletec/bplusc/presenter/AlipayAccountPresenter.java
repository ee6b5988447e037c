/*
 * Sends the getAlipayAccount request and posts its reply to the handler as message 134, with the
 * numeric code in arg1 and the cache file path in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AlipayAccountPresenter
    extends AbsPresenter
{
    public AlipayAccountPresenter(Handler handler)
    {
        super(handler);
    }

    @Override
    public final void handleResult(String reply, Bundle data)
    {
        // 此处判断将结束后台返回的数据使用
        if (!AbsPresenter.active)
        {
            // The handler stays null even if active is set again later, so no later reply is
            // posted either.
            this.handler = null;
        }
        
        if (this.handler != null && reply != null)
        {
            Message msg = Message.obtain();
            msg.what = 134;
            try
            {
                // A non-numeric reply throws into the catch and no message is sent.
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
        return "getAlipayAccount";
    }
}
