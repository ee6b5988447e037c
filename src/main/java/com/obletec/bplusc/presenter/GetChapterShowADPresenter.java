/*
 * Reports whether a chapter is free with ads, with what 129. handleResult adds the constructor's
 * contentId and chapterId to the incoming bundle. For code 0 it pulls the text of isFreeWithAD
 * from inside GetChapterShowADRsp in the cache file. It then stores that value in the bundle and
 * in the ChapterInfo2Rsp given to the constructor, and sends. freeWithAd is a field that lasts
 * across calls, so a response without the tag keeps the earlier value.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>网路引擎请求返回。获取章节是否免广告。</p>
 */

public final class GetChapterShowADPresenter extends AbsPresenter
{
    /**
     * 调用类的名称
     */
    protected final String presenterName = "GetChapterShowADPresenter";

    /**
     * Both ids are copied into the result bundle under contentID and chapterID on every delivered
     * result.
     */
    private String contentId = null;
    private String chapterId = null;
    /**
     * Written only by parseFreeWithAd; null until a response holds the tag.
     */
    private String freeWithAd = null;
    /**
     * May be null; when present it receives setPageLevel with the value found.
     */
    private ChapterInfo2Rsp chapterInfo = null;

    /**
     * 构造函数
     * 
     * @param hdl
     *            handler对象,传递给core的消息通过此handler送出
     */
    public GetChapterShowADPresenter(Handler hdl, String contentId, String chapterId, ChapterInfo2Rsp info) 
    {
        super(hdl);
        this.contentId = contentId;
        this.chapterId = chapterId;
        this.chapterInfo = info;
    }

    /**
     * 完成的处理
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
        // After the active check, nothing is sent without a handler or an error code.
        if (null == handler || null == errorCode)
		{
			return;
		}
        Message msg = Message.obtain();
        msg.what = 129;
        try
        {
			// valueOf's result is unboxed into arg1; a non-numeric code throws to the outer catch
			// and no message is sent.
			msg.arg1 = Integer.valueOf(errorCode);
			// params must be non-null; a null bundle throws here and no message is sent.
			params.putString("contentID", contentId);
	        params.putString("chapterID", chapterId);
	        // Only code 0 reads the file; any other code sends the bundle with freeWithAd as it
	        // stands.
	        if (0 == msg.arg1 && getCachePath().toString() != null)
	        {
	        	String strPath = getCachePath().toString();
                XmlPullParser pullParser = Xml.newPullParser();
                FileInputStream fileInput = null;
                InputStreamReader isr = null;

                try
                {
                    fileInput = new FileInputStream(strPath);
                    isr = new InputStreamReader(fileInput);
                    pullParser.setInput(isr);
                    int nEventType = pullParser.getEventType();
                    while( XmlPullParser.END_DOCUMENT != nEventType )
                    {
                        switch(nEventType)
                        {
                            case XmlPullParser.START_TAG:
                                if (pullParser.getName().equalsIgnoreCase("GetChapterShowADRsp"))
                                {
                                    parseFreeWithAd(pullParser);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if (pullParser.getName().equalsIgnoreCase("GetChapterShowADRsp"))
                                {
                                    // Forcing END_DOCUMENT and skipping next() ends the loop at
                                    // the closing GetChapterShowADRsp tag, so content after it is
                                    // not read.
                                    nEventType = XmlPullParser.END_DOCUMENT;
                                    continue;
                                }
                                break;
                            default:
                                break;
                        }
                        
                        nEventType = pullParser.next();
                    }
                }
                catch(Exception ex)
                {
                    // Parse errors are logged, and the message is still sent with whatever
                    // freeWithAd holds.
                    ex.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if(null != fileInput)
                        {
                            fileInput.close();
                        }
                        if(null != isr)
                        {
                            isr.close();
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
	        // Put into the bundle even when null.
	        params.putString("isFreeWithAD", freeWithAd);
	        msg.setData(params);
	        if (null != chapterInfo)
	        {
	        	chapterInfo.setPageLevel(freeWithAd);
	        }
			handler.sendMessage(msg);
		} 
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Runs just after the GetChapterShowADRsp start tag and moves with nextTag to the next start
     * or end tag. It scans until an isFreeWithAD end-tag event or the end of the document.
     * Example: for GetChapterShowADRsp holding isFreeWithAD with text "x", freeWithAd becomes "x".
     */
    private void parseFreeWithAd(XmlPullParser pullParser) throws IOException, XmlPullParserException
    {
        pullParser.nextTag();
        int nEventType = pullParser.getEventType();
        while (XmlPullParser.END_DOCUMENT != nEventType)
        {
            switch(nEventType)
            {
                case XmlPullParser.START_TAG:
                    if (pullParser.getName().equalsIgnoreCase("isFreeWithAD"))
                    {
                        // nextText leaves the parser on this element's end tag, and the next()
                        // below moves past it.
                        freeWithAd = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (pullParser.getName().equalsIgnoreCase("isFreeWithAD"))
                    {
                        nEventType = XmlPullParser.END_DOCUMENT;
                        continue;
                    }
                default:
                    break;
            }
            
            nEventType = pullParser.next();
        }
    }
    
    @Override
    public final String getRequestName() {
        return "getChapterShowAD";
    }
}
