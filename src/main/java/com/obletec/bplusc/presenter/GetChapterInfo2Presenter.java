/*
 * Turns a chapter-info download into a result picked by error code and posts it with what 14. Code
 * 0 parses chapter info and stamps it with the value given to setFreeWithAd and the request's
 * contentId. Code 2016 parses product info, and any other code sends the cached document. The
 * cache file is deleted after handling, except when the presenter is inactive.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.nativerequest.getChapterInfo2;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser;
import com.obletec.bplusc.presenter.parser.ProductInfoParser;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。</p>
 */

public class GetChapterInfo2Presenter extends AbsPresenter
{
    /**
     * 调用类的名称
     */
    protected final String presenterName = "GetChapterInfo2Presenter";

    /**
     * 用来保存获取出广告的返回值
     */
    private String freeWithAd = null;

    /**
     * Must be called before handleResult for the value to reach the parsed result, where it is
     * copied into chapterUrl; otherwise chapterUrl is set to null.
     */
    public final void setFreeWithAd(String freeWithAd)
    {
        this.freeWithAd = freeWithAd;
    }

    /**
     * 构造函数
     * 
     * @param hdl
     *            : handler对象,传递给core的消息通过此handler送出
     */
    public GetChapterInfo2Presenter(Handler hdl) 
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
    public void handleResult(String errorCode, Bundle params) 
    {
        // When inactive, the handler is cleared and the method returns at once, which also skips
        // the cache-file deletion at the end.
        if (!active)
        {
            handler = null;
            return;
        }
                
        String strPath = getCachePath();
        if(null != handler && null != errorCode)
        {
            Message msg = Message.obtain();

            try
            {
                msg.arg1 = Integer.parseInt(errorCode);
                msg.what = 14;
                // Example: errorCode "2016" parses to arg1 2016, which skips this branch and takes
                // the product-info branch.
                if(0 == msg.arg1)
                {
                    ChapterInfo2Rsp rsp = ChapterInfoParser.parseFile(strPath);
                    msg.obj = rsp;
                    // The parser may return null; the message is then sent with obj null and
                    // nothing is stamped.
                    if(null != rsp)
                    {
                    	rsp.chapterUrl = freeWithAd;
                    	rsp.contentId = ((getChapterInfo2) request).contentId;
                    }
                }
                else if(2016 == msg.arg1)
                {
                    msg.obj = ProductInfoParser.parseProductInfo(strPath);
                }
                else
                {
                	msg.obj = readCachedDoc();
                }
                handler.sendMessage(msg);
            } catch(Exception ex)
            {
                // A parse or cast failure is logged and no message is sent, but the cache file is
                // still deleted.
                ex.printStackTrace();
            }
        }
        
        /* 删除下载的缓存文件 */
        HttpUtils.deleteFile(strPath);
    }
    
    @Override
    public final String getRequestName() {
        return "getChapterInfo2";
    }
    
    /**
     * The request params are left unchanged.
     */
    @Override
    public final void adjustParams(Bundle params)
    {
    	
    }
}
