/*
 * Reports a share result as an HTTP GET whose data sits entirely in a query string.
 * setRequestParams copies five strings from the Bundle, and getRequestURL turns each present one
 * into a name=value pair; getXMLParam returns null. equals compares timestamp, share channel,
 * share object and object type. hashCode mixes only timestamp and share channel, so equal objects
 * still get equal hash codes.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

/**
 * 上报分享结果
 * 
 */
public class feedbackShare extends NativeRequest {
    private static final long serialVersionUID = 1L;
    private String mTimestamp;
    private String mShareChannel;
    private String mShareObj;
    private String mObjType;
    private String mProductid;

    @Override
    public void setRequestParams(Bundle params) {
        mTimestamp = params.getString("timestamp");
        mShareChannel = params.getString("shareChannel");
        mShareObj = params.getString("shareObj");
        mObjType = params.getString("objType");
        mProductid = params.getString("productid");
    }

    @Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {
        // Every pair is written with a leading &, and the first & is then replaced by ?. Timestamp
        // 100 with channel wx gives ?timestamp=100&shareChannel=wx, and with no fields set the
        // result is the empty string.
        StringBuilder append = new StringBuilder();
        if (mTimestamp != null) {
            append.append("&timestamp=").append(mTimestamp);
        }
        if (mShareChannel != null) {
            append.append("&shareChannel=").append(mShareChannel);
        }
        if (mShareObj != null) {
            append.append("&shareObj=").append(mShareObj);
        }
        if (mObjType != null) {
            append.append("&objType=").append(mObjType);
        }
        // productid is skipped when it is null or empty. The other four fields are skipped only
        // when null, so an empty objType still yields &objType=.
        if(!TextUtils.isEmpty(mProductid)) {
        	append.append("&productid=").append(mProductid);
        }
        String replaceFirst = append.toString().replaceFirst("&", "?");
        return replaceFirst;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        feedbackShare copy = (feedbackShare) o;
        if (mTimestamp == null) {
            if (copy.mTimestamp != null)
                return false;
        } else if (!mTimestamp.equals(copy.mTimestamp))
            return false;
        if (mShareChannel == null) {
            if (copy.mShareChannel != null)
                return false;
        } else if (!mShareChannel.equals(copy.mShareChannel))
            return false;
        if (mShareObj == null) {
            if (copy.mShareObj != null)
                return false;
        } else if (!mShareObj.equals(copy.mShareObj))
            return false;
        if (mObjType == null) {
            if (copy.mObjType != null)
                return false;
        } else if (!mObjType.equals(copy.mObjType))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the 31-multiplier mix: result starts at 1, and each field adds its hash, or 0 when
        // it is null.
        result = prime * result + ((mTimestamp == null) ? 0 : mTimestamp.hashCode());
        result = prime * result + ((mShareChannel == null) ? 0 : mShareChannel.hashCode());
        return result;
    }
}
