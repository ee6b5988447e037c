/*
 * Posts the cached XML document from a download-entry-record request inside the message data
 * bundle under "doc", with arg1 holding the error code; what is left as obtain gives it.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。</p>
 */

public final class GetClientDownloadEntryRecordPresenter extends AbsPresenter
{
    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetClientDownloadEntryRecordPresenter(Handler hdl)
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
		
		if (null == handler || null == errorCode)
		{
			return;
		}
		
		Message msg = Message.obtain();

		try
		{
			msg.arg1 = Integer.parseInt(errorCode);

			XmlDocument doc = readCachedDoc();

	        // A null bundle is replaced so putSerializable can run; a given bundle is reused and
	        // becomes the message data.
	        if (null == params)
	        {
	        	params = new Bundle();
	        }
	        
	        params.putSerializable("doc", doc);
	        msg.setData(params);
			handler.sendMessage(msg);
		} catch(Exception ex)
		{
		    // A non-numeric error code ends here with no message sent.
		    ex.printStackTrace();
		}
	}
	
    @Override
    protected final String getRequestName() {
        return "getClientDownloadEntryRecord";
    }
}
