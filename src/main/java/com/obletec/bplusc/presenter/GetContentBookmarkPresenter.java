/*
 * Posts the cached document from a content-bookmark request with what 68 and the error code in
 * arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。含有正文信息的书签信息，（现在主要用于向服务器上传书签时使用）</p>
 */

public final class GetContentBookmarkPresenter extends AbsPresenter
{
    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetContentBookmarkPresenter(Handler hdl)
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
        if (!active)
        {
            handler = null;
            return;
        }
        
        if(null != handler && null != errorCode)
        {
            Message msg = Message.obtain();
            // The document is read before the code is parsed, so the read happens even when the
            // code is invalid and nothing gets sent.
            msg.obj = readCachedDoc();
            msg.what = 68;
            try
            {
                msg.arg1 = Integer.valueOf(errorCode);
                handler.sendMessage(msg);
            }
            catch(Exception ex)
            {
                // A non-numeric error code is logged and no message is sent.
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    protected final String getRequestName() {
        return "getContentBookmark";
    }
}
