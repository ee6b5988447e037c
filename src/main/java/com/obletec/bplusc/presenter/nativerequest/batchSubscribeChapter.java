/*
 * Builds the XML body of a POST request that orders a batch of chapters. setRequestParams reads
 * the book, product, volume and chapter IDs and the pay type from the Bundle. Depending on the
 * login type reported by LoginModel, it also advances the counter held by the PhoneStateManager
 * singleton and derives simsi and stoken from it. getXMLParam then writes the IDs, the counter and
 * whichever optional values are non-empty, in a fixed order. Because the counter is advanced
 * inside setRequestParams, each call consumes a new counter value.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.reader.PaymentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量订购章节，入参：书籍ID、产品ID、卷ID、章节ID列表、支付方式
 *
 */
public class batchSubscribeChapter extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    private String bookId;
    private String productId;
    private String catalogId;
    private List chapterIdList;
    /**
     * Set from PhoneStateManager for login types 2 and 5, and set to 0 otherwise; the XML always
     * carries it.
     */
    private int counter;
    private String simsi;
    private String stoken;
    private String verifyCode;
    // 支持的支付方式
    public String supportPayType;
    @Override
    public void setRequestParams(Bundle b)
    {
        bookId = b.getString("bookId");
        productId = b.getString("productId");
        catalogId = (String) b.getString("catalogId");
        chapterIdList = (ArrayList) b.getSerializable("chapterId");
        // The raw payType from the Bundle passes through PaymentUtil.withCouponType before it is
        // stored as supportPayType.
        supportPayType=PaymentUtil.withCouponType(b.getString("payType"));
        // 按授权类型生成 counter、simsi、stoken
        if(LoginModel.getInstance(HttpUtils.getContext()).getLoginType()==2){
            // For login type 2, the value returned by incrementCounter is both the value sent in
            // counter and the value fed into buildTokenWithCounter, which keeps the two in step.
            counter=PhoneStateManager.getInstance().incrementCounter();
            simsi=PhoneStateManager.getInstance().getCachedImsiDigest();
            // The token is built from the token that PhoneStateManager decrypts from storage,
            // combined with this counter.
            stoken=PhoneStateManager.getInstance().buildTokenWithCounter(PhoneStateManager.getInstance().getDecryptedStoredToken(),counter);
        }else if(LoginModel.getInstance(HttpUtils.getContext()).getLoginType()==5){
        	counter=PhoneStateManager.getInstance().incrementCounter();
        	simsi=PhoneStateManager.getInstance().getCachedImsiDigest();
        	// Login type 5 differs from type 2 only in the token source, which is the third-party
        	// pay token from LoginPrefs.
        	stoken=PhoneStateManager.getInstance().buildTokenWithCounter(LoginPrefs.getPayTokenThirdParty(),counter);
        }else{
        	// Any other login type sends counter 0 and leaves simsi and stoken out of the XML.
        	counter=0;
        	simsi=null;
        	stoken=null;
        }
        
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder xmlstrbuilder = new StringBuilder();
        xmlstrbuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlstrbuilder.append("<Request>");
        xmlstrbuilder.append("<BatchSubscribeChapterReq>");
        xmlstrbuilder.append("<bookId>");
        xmlstrbuilder.append(bookId);
        xmlstrbuilder.append("</bookId>");
        {
            xmlstrbuilder.append("<ChapterIdList>");
            // An absent or empty chapter list still writes an empty ChapterIdList element.
            if (chapterIdList != null && chapterIdList.size() > 0)
            {
                for (Object id : chapterIdList)
                {
                    xmlstrbuilder.append("<chapterId>");
                    xmlstrbuilder.append(id);
                    xmlstrbuilder.append("</chapterId>");
                }
            }
            xmlstrbuilder.append("</ChapterIdList>");
        }
        {
            // 拼装一个counter
            xmlstrbuilder.append("<counter>");
            // counter is written unconditionally, so it appears as 0 when no credentials were
            // generated.
            xmlstrbuilder.append(counter);
            xmlstrbuilder.append("</counter>");
        }
        {
            // 拼装一个simsi
            if (null != simsi && !"".equals(simsi))
            {
                xmlstrbuilder.append("<simsi>");
                xmlstrbuilder.append(simsi);
                xmlstrbuilder.append("</simsi>");
            }
        }
        {
            // 拼装一个stoken
            if (null != stoken && !"".equals(stoken))
            {
                xmlstrbuilder.append("<stoken>");
                xmlstrbuilder.append(stoken);
                xmlstrbuilder.append("</stoken>");
            }
        }
        {
            // 拼装一个verifyCode
            if (null != verifyCode && !"".equals(verifyCode))
            {
                xmlstrbuilder.append("<verifyCode>");
                xmlstrbuilder.append(verifyCode);
                xmlstrbuilder.append("</verifyCode>");
            }
        }
        {
            // 拼装一个productId
            if (null != productId && !"".equals(productId))
            {
                xmlstrbuilder.append("<productId>");
                xmlstrbuilder.append(productId);
                xmlstrbuilder.append("</productId>");
            }
        }
        {
            if (null != catalogId && !"".equals(catalogId))
            {
                xmlstrbuilder.append("<catalogId>");
                xmlstrbuilder.append(catalogId);
                xmlstrbuilder.append("</catalogId>");
            }
        }
        if(supportPayType !=null && !"".equals(supportPayType)){
        	xmlstrbuilder.append("<supportPayType>");
            xmlstrbuilder.append(supportPayType);
            xmlstrbuilder.append("</supportPayType>");
        }
        xmlstrbuilder.append("</BatchSubscribeChapterReq>");
        xmlstrbuilder.append("</Request>");
        return xmlstrbuilder.toString();
    }

    @Override
    public String getRequestURL()
    {
        // The URL is null, so the order is carried entirely in the XML body.
        return null;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
}
