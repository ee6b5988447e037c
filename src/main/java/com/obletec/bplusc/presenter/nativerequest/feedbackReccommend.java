/*
 * Reports the state of a content recommendation as an XML POST body. setRequestParams copies eight
 * string fields and a string list from the Bundle. getXMLParam writes them after an XML
 * declaration, first a RecommendTran element and then a recommendedList element. contentId and
 * catalogId appear only when non-null, while the other six scalar fields are written every time.
 * getRequestURL returns null, so all data travels in the body.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 上报内容推荐状态
 * 
 */
public class feedbackReccommend extends NativeRequest {

    private static final long serialVersionUID = 1L;

    private String mTransId;
    private String mRecommendTime;
    private String mRecommendType;
    private String mRecommendWay;
    private String mStatus;
    private String mPortalType;
    private String mContentId;
    private String mCatalogId;
    /**
     * Holds the strings from the Bundle's recommendedList entry. It stays null when that key is
     * absent, because getStringArrayList returns null for a missing key.
     */
    private ArrayList mRecommendeds;

    @Override
    public void setRequestParams(Bundle params) {
        mTransId = params.getString("transId");
        mRecommendTime = params.getString("recommendTime");
        mRecommendType = params.getString("recommendType");
        mRecommendWay = params.getString("recommendWay");
        mStatus = params.getString("status");
        mPortalType = params.getString("portalType");
        mContentId = params.getString("contentId");
        mCatalogId = params.getString("catalogId");
        mRecommendeds = params.getStringArrayList("recommendedList");
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getXMLParam() {
        StringBuilder buider = new StringBuilder();
        // The body begins with an XML declaration naming UTF-8, ahead of the Request root.
        buider.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buider.append("<Request>");
        buider.append("<FeedbackRecommendReq>");
        buider.append("<RecommendTran>");
        // The six unconditional fields are appended even when null, in which case StringBuilder
        // writes the text null between the tags.
        buider.append("<transId>");
        buider.append(mTransId);
        buider.append("</transId>");
        buider.append("<recommendTime>");
        buider.append(mRecommendTime);
        buider.append("</recommendTime>");
        buider.append("<recommendType>");
        buider.append(mRecommendType);
        buider.append("</recommendType>");
        buider.append("<recommendWay>");
        buider.append(mRecommendWay);
        buider.append("</recommendWay>");
        buider.append("<status>");
        buider.append(mStatus);
        buider.append("</status>");
        buider.append("<portalType>");
        buider.append(mPortalType);
        buider.append("</portalType>");
        // contentId and catalogId are optional: a null value drops the whole element instead of
        // writing the text null.
        if(mContentId != null){	
            buider.append("<contentId>");
            buider.append(mContentId);
            buider.append("</contentId>");
		}
		if(mCatalogId != null) {
			buider.append("<catalogId>");
			buider.append(mCatalogId);
			buider.append("</catalogId>");
        }
        buider.append("</RecommendTran>");
        // The recommendedList element is always written. A null or empty list gives the empty pair
        // <recommendedList></recommendedList>, and the list [a, b] gives
        // <recommended>a</recommended><recommended>b</recommended> inside it.
        buider.append("<recommendedList>");
        if(mRecommendeds != null && mRecommendeds.size() > 0) {
            Iterator it = mRecommendeds.iterator();
            while (it.hasNext()) {
                // Each entry is cast to String, which matches the string list read in
                // setRequestParams.
                String recom = (String) it.next();
                buider.append("<recommended>");
                buider.append(recom);
                buider.append("</recommended>");
            }
        }
        buider.append("</recommendedList>");
        buider.append("</FeedbackRecommendReq>");
        buider.append("</Request>");

        return buider.toString();
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

}
