/*
 * Describes a GET request whose parameters travel in a query string with a fixed layout.
 * setRequestParams copies IDs, a parameters string, version strings and a pay type from a Bundle.
 * For login types 2 and 5 it also fills a counter, an IMSI digest and a token, and it keeps any
 * header map from the Bundle's "hesders" entry. getRequestURL writes the keys in a set order,
 * addCustomHeaders copies the stored map into the outgoing headers, and there is no XML or POST
 * body. setRequestParams must run first, and equals and hashCode compare the same twelve fields,
 * leaving mHeaders out.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.reader.PaymentUtil;
import com.obletec.bplusc.reader.comic.ComicReader;

import java.util.HashMap;
import java.util.Map;

public class subscribeContent4 extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    /** 产品ID*/
    public String             productId;

    /** 内容ID*/
    public String             contentId;

    /** 章节ID*/
    public String             chapterId;

    /**
     * This value is sent under the parameters key, as an empty value when null.
     */
    public String             parameters;

    /**
     * This value is sent under the version key. When it is null, the query carries "1.0" while the
     * field itself stays null.
     */
    public String version;

    /**
     * This field is read from the Bundle and compared in equals and hashCode. However,
     * getRequestURL sends the static ComicReader.cartoonVersion under the versionCartoon key
     * instead of this field.
     */
    public String versionCartoon;

    /** 目录ID*/
    public String             catalogId;

    /** 计数器*/
    public int                counter;

    /** 手机IMSI摘要*/
    public String             simsi;

    /** Token*/
    public String             stoken;

    /** 正计费验证码*/
    public String             verifyCode;

    /**
     * Extra request headers taken from the Bundle's "hesders" entry. This is null when that entry
     * is missing, and it is not compared in equals or hashCode.
     */
    public HashMap            mHeaders;

    /** 支持支付方式*/
    public String supportPayType;

    @Override
    public void setRequestParams(final Bundle bundle)
    {
        this.productId = bundle.getString("productId");
        this.contentId = bundle.getString("contentId");
        this.chapterId = bundle.getString("chapterId");
        this.parameters = bundle.getString("parameters");
        this.version = bundle.getString("version");
        this.versionCartoon = bundle.getString("versionCartoon");
        this.catalogId = bundle.getString("catalogId");
        //追加支持的支付方式
        String payType = bundle.getString("payType");
        // The converted value, not the raw payType, is sent as supportPayType. A null result is
        // sent as an empty value.
        this.supportPayType = PaymentUtil.withCouponType(payType);

        // 实例化PhoneStata
        if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() == 2)
        {
            // The counter is taken first because buildTokenWithCounter needs it, so the query's
            // counter matches the one inside the token.
            counter = PhoneStateManager.getInstance().incrementCounter();
            simsi = PhoneStateManager.getInstance().getCachedImsiDigest();
            // Login type 2 builds the token from PhoneStateManager's decrypted stored token.
            stoken = PhoneStateManager.getInstance().buildTokenWithCounter(PhoneStateManager.getInstance()
                    .getDecryptedStoredToken(), counter);
        }
        else if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() == 5)
        {
            counter = PhoneStateManager.getInstance().incrementCounter();
            simsi = PhoneStateManager.getInstance().getCachedImsiDigest();
            // Login type 5 follows the same counter step but uses the third-party pay token from
            // LoginPrefs.
            stoken = PhoneStateManager.getInstance().buildTokenWithCounter(LoginPrefs.getPayTokenThirdParty(), counter);
        }
        else
        {
            // Other login types still send counter=0 with empty simsi and stoken, because
            // getRequestURL writes those keys every time.
            counter = 0;
            simsi = null;
            stoken = null;
        }

        // Bundle.getSerializable returns null when the key is absent. A value that is not a
        // HashMap makes this cast throw ClassCastException.
        mHeaders = (HashMap) bundle.getSerializable("hesders");
    }

    @Override
    protected void addCustomHeaders(Map<String, String> headers)
    {
        if (mHeaders != null)
        {
            // putAll replaces any header of the same name already in the map.
            headers.putAll(mHeaders);
        }
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }

    @Override
    public String getXMLParam()
    {
        // There is no XML or POST body; every parameter goes into the query string.
        return null;
    }

    @Override
    public String getRequestURL()
    {
    	// Unlike the other requests, this URL starts with "?" and writes every key each time, with
    	// an empty value standing in for null. The query therefore always holds the same keys in
    	// the same order. Example: with only contentId "c2" set, a login type other than 2 or 5,
    	// cartoonVersion null and supportPayType null, the result is
    	// "?productId=&contentId=c2&chapterId=&parameters=&version=1.0&catalogId=&counter=0&simsi=&stoken=&verifyCode=&supportPayType=".
    	StringBuffer  sb = new StringBuffer();
    	sb.append("?");
    	sb.append("productId=").append(this.productId == null? "":this.productId);
    	sb.append("&contentId=").append(this.contentId == null? "":this.contentId);
    	sb.append("&chapterId=").append(this.chapterId == null? "":this.chapterId);
    	sb.append("&parameters=").append(this.parameters == null ? "" : this.parameters);
    	sb.append("&version=").append(this.version == null ? "1.0" : this.version);
    	
    	// This value is read from a static field rather than from this request, so every request
    	// built at the same time sends the same versionCartoon. This is the only key that can be
    	// missing from the query.
    	if(ComicReader.cartoonVersion != null){
    		sb.append("&versionCartoon=").append(ComicReader.cartoonVersion);
    	}
    	
    	sb.append("&catalogId=").append(this.catalogId == null? "":this.catalogId);
    	sb.append("&counter=").append(this.counter);
    	sb.append("&simsi=").append(this.simsi == null? "":this.simsi);
    	sb.append("&stoken=").append(this.stoken == null? "":this.stoken);
    	// setRequestParams does not fill verifyCode, so it is sent empty unless a caller sets the
    	// public field.
    	sb.append("&verifyCode=").append(this.verifyCode == null? "":this.verifyCode);
    	//supportPayType
    	sb.append("&supportPayType=").append(this.supportPayType == null ? "":this.supportPayType);
    	
        return sb.toString();
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }

    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_GET;
    }

    @Override
    public int hashCode()
    {
        // Folds in the same twelve fields that equals compares, using the 31 multiplier, with a
        // null string counting as 0, so equal requests hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + counter;
        result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
        result = prime * result + ((productId == null) ? 0 : productId.hashCode());
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        result = prime * result + ((versionCartoon == null) ? 0 : versionCartoon.hashCode());
        result = prime * result + ((supportPayType == null) ? 0 : supportPayType.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Fields are compared one by one, and null matches only null. Because counter and stoken
        // take part, two requests for the same chapter are equal only when they also carry the
        // same counter and token.
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final subscribeContent4 other = (subscribeContent4) obj;
        if (catalogId == null)
        {
            if (other.catalogId != null)
            {
                return false;
            }
        }
        else if (!catalogId.equals(other.catalogId))
        {
            return false;
        }
        if (chapterId == null)
        {
            if (other.chapterId != null)
            {
                return false;
            }
        }
        else if (!chapterId.equals(other.chapterId))
        {
            return false;
        }
        if (contentId == null)
        {
            if (other.contentId != null)
            {
                return false;
            }
        }
        else if (!contentId.equals(other.contentId))
        {
            return false;
        }
        if (counter != other.counter)
        {
            return false;
        }
        if (parameters == null)
        {
            if (other.parameters != null)
            {
                return false;
            }
        }
        else if (!parameters.equals(other.parameters))
        {
            return false;
        }
        if (productId == null)
        {
            if (other.productId != null)
            {
                return false;
            }
        }
        else if (!productId.equals(other.productId))
        {
            return false;
        }
        if (simsi == null)
        {
            if (other.simsi != null)
            {
                return false;
            }
        }
        else if (!simsi.equals(other.simsi))
        {
            return false;
        }
        if (stoken == null)
        {
            if (other.stoken != null)
            {
                return false;
            }
        }
        else if (!stoken.equals(other.stoken))
        {
            return false;
        }
        if (verifyCode == null)
        {
            if (other.verifyCode != null)
            {
                return false;
            }
        }
        else if (!verifyCode.equals(other.verifyCode))
        {
            return false;
        }
        if (version == null)
        {
            if (other.version != null)
            {
                return false;
            }
        }
        else if (!version.equals(other.version))
        {
            return false;
        }
        if (versionCartoon == null)
        {
            if (other.versionCartoon != null)
            {
                return false;
            }
        }
        else if (!versionCartoon.equals(other.versionCartoon))
        {
            return false;
        }
        if (supportPayType == null)
        {
        	if (other.supportPayType != null)
        	{
        		return false;
        	}
        }
        else if (!supportPayType.equals(other.supportPayType))
        {
        	return false;
        }
        return true;
    }
}
