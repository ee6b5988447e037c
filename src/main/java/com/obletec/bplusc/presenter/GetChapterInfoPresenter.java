/*
 * Posts the result of a chapter-info request with what 2. arg1 holds the error code, and arg2 is 1
 * when the request's book is marked purchased and 0 otherwise. obj holds product info for code
 * 2016 or the cached document for other codes. For a getChapterInfo request, the data bundle also
 * carries its prefetch flag and chapter id.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.nativerequest.getChapterInfo;
import com.obletec.bplusc.presenter.parser.ProductInfoParser;
import com.obletec.bplusc.util.Logger;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。获取阅读页面章节信息，执行本请求的返回时使用。</p>
 */

public final class GetChapterInfoPresenter extends AbsPresenter
{
    /**
     * 调用类的名称
     */
    protected final String presenterName = "GetChapterInfoPresenter";
    
    /**
     * 为true时即使当前不活动也处理请求结果
     */
    public boolean prefetchEnabled = false;

    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetChapterInfoPresenter(Handler hdl) 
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
        // Setting prefetchEnabled lets a result be delivered while inactive; otherwise the handler
        // is cleared and nothing is sent.
        if (!active && !prefetchEnabled)
        {
            handler = null;
            return;
        }
        Logger.info("devuser", "GetChapterInfoPresenter on response!");
        if(null != handler && null != errorCode)
        {
            Message msg = Message.obtain();
            /* 捕获异常 */
            try
            {
                // Here only the parse is guarded, so a non-numeric code leaves arg1 at 0 from
                // obtain and handling goes on to the cached-document branch.
                msg.arg1 = Integer.parseInt(errorCode);
            } catch(Exception ex)
            {
                ex.printStackTrace();
            }
            if(2016 == msg.arg1)
            {
                // In this class the cache file is deleted only on the 2016 branch.
                String strPath = getCachePath();
                msg.obj = ProductInfoParser.parseProductInfo(strPath);
                /* 删除下载的缓存文件 */
                HttpUtils.deleteFile(strPath);
            }
            else
            {
            	msg.obj = readCachedDoc();
            }

            // arg2 falls back to 0 when there is no request or the request has no book info.
            if (null != request)
            {
            	/* 获取书籍信息 */
            	ShelfBook bookInfo = ((getChapterInfo) request).getDownloadData();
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
            msg.what = 2;
            // The data bundle is attached only for a getChapterInfo request; otherwise the message
            // has no data.
            if (request instanceof getChapterInfo)
            {
            	Bundle bundle = new Bundle();
                bundle.putBoolean("isPrefetch", ((getChapterInfo) request).isPrefetchNext);
                bundle.putString("chapterId", ((getChapterInfo) request).chapterId);
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }
    }
    
    @Override
    public final String getRequestName() {
        return "getChapterInfo";
    }
}
