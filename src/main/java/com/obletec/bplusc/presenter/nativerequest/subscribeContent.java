/*
 * Describes a GET request whose parameters all travel in the query string. setRequestParams copies
 * IDs and a pay type from a Bundle. For login types 2 and 5 it also fills a counter, an IMSI
 * digest and a token built from that counter, all taken from PhoneStateManager. getRequestURL
 * joins the non-null values into a query, addCustomHeaders copies any header map the Bundle
 * carried, and there is no XML or POST body. setRequestParams must run before the other methods,
 * which only read the fields it fills.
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

import java.util.HashMap;
import java.util.Map;

public class subscribeContent extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    /** 产品ID*/
    public String             productId;

    /** 内容ID*/
    public String             contentId;

    /** 章节ID*/
    public String             chapterId;

    /** 期ID*/
    public String             fascicleId;

    /** 目录ID*/
    public String             catalogId;

    /** 章节个数*/
    public int                count;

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
     * is missing, and it is left out of equals and hashCode.
     */
    public HashMap            mHeaders;

    /** 支持支付方式*/
    public String supportPayType;

    @Override
    public void setRequestParams(final Bundle bundle)
    {
        // Bundle.getString gives null for an absent key, and getRequestURL then leaves that key
        // out of the query.
        this.productId = bundle.getString("productId");
        this.contentId = bundle.getString("contentId");
        this.chapterId = bundle.getString("chapterId");
        this.fascicleId = bundle.getString("fascicleId");
        this.catalogId = bundle.getString("catalogId");
        //追加支持的支付方式
        String payType = bundle.getString("payType");
        // The converted value, not the raw payType, is what reaches the query as supportPayType. A
        // null result drops that parameter.
        this.supportPayType = PaymentUtil.withCouponType(payType);

        // 实例化PhoneStata
        if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() == 2)
        {
            // The counter is taken first because buildTokenWithCounter needs it, so the counter
            // sent in the query is the one the token was built with.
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
            // Login type 5 follows the same counter step but builds the token from the third-party
            // pay token kept in LoginPrefs.
            stoken = PhoneStateManager.getInstance().buildTokenWithCounter(LoginPrefs.getPayTokenThirdParty(), counter);
        }
        else
        {
            // Any other login type clears these values. With simsi and stoken null, getRequestURL
            // sends none of counter, simsi, stoken or verifyCode.
            counter = 0;
            simsi = null;
            stoken = null;
        }

        // count is reset to -1 on every call, and getRequestURL treats -1 as absent, so count
        // reaches the query only if a caller sets the public field afterwards.
        count = -1;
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
        // No XML or POST body is built; the server gets everything through the query string and
        // headers.
        return null;
    }

    @Override
    public String getRequestURL()
    {
        // Every append below adds a fragment that starts with "&", so the first "&" in the string
        // is always the leading separator.
        String url = new String("");
        if (null != productId)
        {
            url += new StringBuilder("&productId=").append(productId).toString();
        }
        if (null != contentId)
        {
            url += new StringBuilder("&contentId=").append(contentId).toString();
        }
        if (null != chapterId)
        {
            url += new StringBuilder("&chapterId=").append(chapterId).toString();
        }

        if (null != fascicleId)
        {
            url += new StringBuilder("&fascicleId=").append(fascicleId).toString();
        }
        if (null != catalogId)
        {
            url += new StringBuilder("&catalogId=").append(catalogId).toString();
        }
        if (count != -1)
        {
            url += new StringBuilder("&count=").append(count).toString();
        }
        // The four values go together and only when both simsi and stoken are set. verifyCode is
        // appended as it stands in that case, since setRequestParams does not fill it.
        if ((simsi != null) && (stoken != null))
        {
            url += new StringBuilder("&counter=").append(counter).toString();
            url += new StringBuilder("&simsi=").append(simsi).toString();
            url += new StringBuilder("&stoken=").append(stoken).toString();
            url += new StringBuilder("&verifyCode=").append(verifyCode).toString();
        }

        //以下增加支付方式请
        if (null != supportPayType)
        {
        	url += new StringBuilder("&supportPayType=").append(supportPayType).toString();
        }

        // replaceFirst turns the leading "&" into "?". For example, productId "p1" and contentId
        // "c1" with nothing else set build "&productId=p1&contentId=c1", which is returned as
        // "?productId=p1&contentId=c1". With no values set, the result is the empty string.
        return url.replaceFirst("&", "?");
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
        // Folds in the same eleven fields that equals compares, using the 31 multiplier, with a
        // null string counting as 0. This keeps equal requests hashing alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + count;
        result = prime * result + counter;
        result = prime * result + ((fascicleId == null) ? 0 : fascicleId.hashCode());
        result = prime * result + ((productId == null) ? 0 : productId.hashCode());
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        result = prime * result + ((supportPayType == null) ? 0 : supportPayType.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Fields are compared one by one, and null matches only null. Because counter and stoken
        // take part, two requests for the same content are equal only when they also carry the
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
        final subscribeContent other = (subscribeContent) obj;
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
        if (count != other.count)
        {
            return false;
        }
        if (counter != other.counter)
        {
            return false;
        }
        if (fascicleId == null)
        {
            if (other.fascicleId != null)
            {
                return false;
            }
        }
        else if (!fascicleId.equals(other.fascicleId))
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
