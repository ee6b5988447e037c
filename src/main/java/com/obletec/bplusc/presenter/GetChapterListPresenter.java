/*
 * Parses a chapter-list download and posts it with what 67. obj is the parsed list only for error
 * code 0 and is null for any other code. The cache file is deleted afterwards unless the presenter
 * is inactive.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.parser.ChapterListParser;

/**
 * <p>网路引擎请求返回。获取章节列表。</p>
 */

public final class GetChapterListPresenter extends AbsPresenter
{
    /**
     * Set by the two-argument constructor; null when the one-argument constructor is used.
     */
    private String sourceId;
    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetChapterListPresenter(Handler hdl) 
    {
        super(hdl);
    }
    
    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetChapterListPresenter(Handler hdl, String str) 
    {
        super(hdl);
        sourceId = str;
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
        
        String strPath = getCachePath();
        
        if(null != handler && null != errorCode)
        {
            /* 获取目录信息 */
            try
            {
                Message msg = Message.obtain();
                msg.arg1 = Integer.parseInt(errorCode);
                if(0 == msg.arg1)
                {
                    // The instance is fetched before the static parse call, and its return value
                    // is discarded.
                    ChapterListParser.getInstance();
                    msg.obj = ChapterListParser.parseChapterList(strPath);
                }
                // what is set after parsing, so an exception while parsing skips the send.
                msg.what = 67;
                // Any exception here is swallowed without logging and no message is sent, though
                // the file is still deleted.
                handler.sendMessage(msg);
            } 
            catch(Exception ex)
            {
               
            }
        }
        
        /* 删除下载的缓存文件 */
        HttpUtils.deleteFile(strPath);
    }
    
    @Override
    protected final String getRequestName() {
        return "getChapterList";
    }
}
