/*
 * Builds a GET request whose query carries a recommendation type, a recommendation way and a
 * content id read from a Bundle. setRequestParams stores the three optional strings in private
 * fields, and getRequestURL joins the non-null ones. equals and hashCode both use exactly those
 * three fields, so equal requests always hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

public class getRecommendLink extends NativeRequest {

    private static final long serialVersionUID = 1L;

    private String mRecommendType;
    private String mRecommendWay;
    private String mContentId;

    @Override
    public void setRequestParams(Bundle bundle) {
        mRecommendType = bundle.getString("recommendType");
        mRecommendWay = bundle.getString("recommendWay");
        mContentId = bundle.getString("contentId");
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    /**
     * The builder starts with room for 30 characters and grows as needed. Fields are appended in
     * the order recommendType, recommendWay, contentId, each as "&name=value", and only the first
     * "&" is turned into "?": recommendWay "2" alone gives "?recommendWay=2", and no fields give
     * "".
     */
    @Override
    public String getRequestURL() {
        StringBuilder params = new StringBuilder(30);
        if (mRecommendType != null) {
            params.append("&recommendType=");
            params.append(mRecommendType);
        }
        if (mRecommendWay != null) {
            params.append("&recommendWay=");
            params.append(mRecommendWay);
        }
        if (mContentId != null) {
            params.append("&contentId=");
            params.append(mContentId);
        }
        return params.toString().replaceFirst("&", "?");
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        getRecommendLink other = (getRecommendLink) obj;
        if (mRecommendType == null) {
            if (other.mRecommendType != null) return false;
        } else if (!mRecommendType.equals(other.mRecommendType)) return false;
        if (mRecommendWay == null) {
            if (other.mRecommendWay != null) return false;
        } else if (!mRecommendWay.equals(other.mRecommendWay)) return false;
        if (mContentId == null) {
            if (other.mContentId != null) return false;
        } else if (!mContentId.equals(other.mContentId)) return false;
        return true;
    }

    /**
     * Uses the usual 31-multiplier hash over the same three fields that equals checks, with a null
     * field contributing 0. With all fields null the steps are 1, then 31, then 961, then 29791.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mRecommendType == null) ? 0 : mRecommendType.hashCode());
        result = prime * result + ((mRecommendWay == null) ? 0 : mRecommendWay.hashCode());
        result = prime * result + ((mContentId == null) ? 0 : mContentId.hashCode());
        return result;
    }

}
