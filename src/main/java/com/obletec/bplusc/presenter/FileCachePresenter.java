/*
 * Delivers a finished download to the handler as raw bytes rather than as parsed data. It reads
 * the whole cache file named by getCachePath into one array and posts it with what 14 and the
 * parsed error code in arg1. It then deletes the file. Because handleResult is overridden in full,
 * the parent's active check and its choice of parser by error code are not run here.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/**
 * <p>网路引擎请求返回，反回结果姑且按字符串返回，具体数据处理交由各Presenter实现。获取阅读页面章节信息，执行本请求的返回时使用。</p>
 */

public final class FileCachePresenter extends GetChapterInfo2Presenter
{
    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public FileCachePresenter(Handler hdl) 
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
        // The path is fetched once so that the file that is read is the same file that is deleted
        // at the end.
        String strPath = getCachePath();
        File flHtml = new File(strPath);
        if(null != handler && null != errorCode)
        {
            Message msg = Message.obtain();
            try
            {
                msg.arg1 = Integer.parseInt(errorCode);
                msg.what = 14;
                // When the file is missing or empty, the message is still sent, with obj left
                // null.
                if(flHtml.exists() && flHtml.length() > 0)
                {
                    FileInputStream in = null;
                    try 
                    {
                        // The array is sized from the file length up front, and a read may return
                        // fewer bytes than asked, so the offset advances on each pass. Example:
                        // for a 10-byte file, reads returning 4 and then 6 bytes bring total to 4
                        // and then 10, and the loop stops.
                        int intMaxLen = (int) flHtml.length();
                        byte[] bContent = new byte[intMaxLen];
                        in = new FileInputStream(flHtml);
                        int total = 0;
                        while (total < intMaxLen) 
                        {                            
                            int count = in.read(bContent, total, intMaxLen-total);
                            // A return of -1 means the file ended early; the rest of the array
                            // keeps its zero bytes.
                            if (count == -1) 
                            {
                                break;
                            }
                            total += count;
                        }
                        msg.obj = bContent;
                    }
                    catch (Exception e)
                    {
                        // A read failure is logged and obj stays null, but the message is still
                        // sent below.
                        e.printStackTrace();
                    }
                    finally
                    {
                        if(null != in)
                        {
                            try
                            {
                                in.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                
                handler.sendMessage(msg);
            } catch(Exception ex)
            {
                // A non-numeric error code throws before sending, so no message goes out, though
                // the cache file is still deleted afterwards.
                ex.printStackTrace();
            }
        }
        
        /* 删除下载的缓存文件 */
        HttpUtils.deleteFile(strPath);
    }
}
