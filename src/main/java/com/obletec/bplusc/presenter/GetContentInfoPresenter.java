/*
 * Posts the cached document from a content-info request with what 76. arg1 holds the error code,
 * and arg2 is 1 when the request's book is marked purchased and 0 otherwise.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.presenter.nativerequest.getContentInfo;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。获取阅读页面章节信息，执行本请求的返回时使用。</p>
 */

public final class GetContentInfoPresenter extends AbsPresenter
{
	/**
	 * 为true时即使当前不活动也处理请求结果
	 */
	public boolean downloadOnly = false;

    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetContentInfoPresenter(Handler hdl) 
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
        // Setting downloadOnly lets a result be delivered while inactive; otherwise the handler is
        // cleared and nothing is sent.
        if (!active && !downloadOnly)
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
                // arg2 falls back to 0 when there is no request or the request has no book info.
                if (null != request)
				{
					/* 获取书籍信息 */
					ShelfBook bookInfo = ((getContentInfo) request).getDownloadData();
					if (null != bookInfo)
					{
						msg.arg2 = bookInfo.isPurchased ? 1 : 0;
					}
					else
					{
						msg.arg2 = 0;
					}
				}
				else
				{
					msg.arg2 = 0;
				}
            	msg.obj = readCachedDoc();
                msg.what = 76;
                handler.sendMessage(msg);
            } catch(Exception ex)
            {
                // A non-numeric error code is logged and no message is sent.
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    protected final String getRequestName() {
        return "getContentInfo";
    }
}
