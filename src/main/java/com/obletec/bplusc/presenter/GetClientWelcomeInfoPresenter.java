/*
 * Posts the cached document from the welcome-info request with what 22 and the error code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Message;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。</p>
 */

public final class GetClientWelcomeInfoPresenter extends AbsPresenter
{
    /**
     * 构造函数
     */
    protected GetClientWelcomeInfoPresenter() {
        // The handler starts null, so no message is sent unless a handler is assigned before the
        // result arrives.
        super(null);
    }

    /**
     * 请求完成的处理
     * 
     * @param errorCode
     *            : 请求返回的错误码
     */
    @Override
    public final void handleResult(String errorCode, Bundle params) 
    {
        if (!active)
        {
            handler = null;
            return;
        }
        
        if(null != handler && null != errorCode)
        {
            Message msg = Message.obtain();
            /* 捕获异常 */
            try
            {
                msg.arg1 = Integer.parseInt(errorCode);
                msg.obj = readCachedDoc();
                msg.what = 22;
                handler.sendMessage(msg);
            } catch(Exception ex)
            {
                // A non-numeric error code ends here with nothing sent.
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public final String getRequestName() {
        return "getClientWelcomeInfo3";
    }
}
