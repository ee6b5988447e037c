/*
 * Posts the cached document from a fascicle-list request inside the message data bundle under
 * "doc", with what 23 and the error code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。</p>
 */

public final class GetFascicleListPresenter extends AbsPresenter
{
    /**
     * 调用类的名称
     */
    protected final String presenterName = "GetFascicleListPresenter";

    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetFascicleListPresenter(Handler hdl) 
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
            // The document goes into the incoming bundle, which then becomes the message data, so
            // params must be non-null here; all of this happens before the code is parsed.
            XmlDocument doc = readCachedDoc();

			params.putSerializable("doc", doc);
			msg.setData(params);
        	/* 捕获异常 */
        	try
        	{
            	msg.arg1 = Integer.valueOf(errorCode);
            	msg.what = 23;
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
	public final String getRequestName() {
		return "getFascicleList";
	}
}
