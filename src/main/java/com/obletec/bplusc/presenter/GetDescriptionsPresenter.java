/*
 * Posts the cached document from a descriptions request with what 29 and the error code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。获取内容描述信息，执行本请求的返回时使用。</p>
 */

public final class GetDescriptionsPresenter extends AbsPresenter
{
    /**
     * 调用类的名称
     */
    protected final String presenterName = "GetDescriptionsPresenter";

    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetDescriptionsPresenter(Handler hdl) 
    {
        super(hdl);
    }

    /**
     * 请求完成的处理
     * 
     * @param errorCode
     *            : 请求返回的错误码
     * @see com.obletec.bplusc.presenter.AbsPresenter
     *      #handleResult(java.lang.String, android.os.Bundle)
     */
    @Override
    public final void handleResult(String errorCode, Bundle params)
    {        
        // When inactive, the handler is cleared so later results are not sent through it.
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
                msg.arg1 = Integer.valueOf(errorCode);
                msg.obj = readCachedDoc();
                msg.what = 29;
                handler.sendMessage(msg);
            } catch(Exception ex)
            {
                // A non-numeric error code is logged and no message is sent.
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public final String getRequestName() {
        return "getDescriptions";
    }
}
