/*
 * Describes a GET request whose parameters all travel in the query string. setRequestParams copies
 * IDs, a page order, a fetchRemaining value and a pay type from a Bundle. For login types 2 and 5
 * it also fills a counter, an IMSI digest and a counter-bound token from PhoneStateManager,
 * logging the counter and digest through TrackLog. getRequestURL joins the set values into a query
 * that always includes formatType=3, and addCustomHeaders adds a header taken from LoginModel.
 * setRequestParams must run before getRequestURL, which only reads the fields it fills.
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
import com.neusoft.track.g.TrackLog;

import java.util.Map;

public class subscribeContent2 extends NativeRequest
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

    /** 页码*/
    public int                pageOrder;

    /** 是否剩余内容都下载*/
    public String             fetchRemaining;

    /** 计数器*/
    public int                counter;

    /** 手机IMSI摘要*/
    public String             simsi;

    /** Token*/
    public String             stoken;

    /** 支持支付方式*/
    public String supportPayType;

    @Override
    protected void addCustomHeaders(Map<String, String> headers)
    {
        // The x-obletec-msisdn header is added only when LoginModel.getDymPwdKey() returns a value.
        // Otherwise this method adds nothing.
        String paramValue = LoginModel.getDymPwdKey();
        if (paramValue != null)
        {
            // put replaces any x-obletec-msisdn value already in the map.
            headers.put("x-obletec-msisdn", paramValue);
        }
    }

    @Override
    public void setRequestParams(final Bundle bundle)
    {
        this.productId = bundle.getString("productId");
        this.contentId = bundle.getString("contentId");
        this.chapterId = bundle.getString("chapterId");
        this.fascicleId = bundle.getString("fascicleId");
        this.catalogId = bundle.getString("catalogId");

        // Bundle.getInt returns 0 when pageOrder is absent, so a missing key still sends
        // pageOrder=0. Only an explicit -1 keeps it out of the query.
        this.pageOrder = bundle.getInt("pageOrder");
        // Any non-null string is sent as given; null drops fetchRemaining from the query.
        this.fetchRemaining = bundle.getString("fetchRemaining");
        //追加支持的支付方式
        String payType = bundle.getString("payType");
        // The converted value, not the raw payType, is what reaches the query as supportPayType,
        // and a null result drops that parameter.
        this.supportPayType = PaymentUtil.withCouponType(payType);

        // 实例化PhoneStata
        if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() == 2)
        {
            // The counter is taken first because buildTokenWithCounter needs it, so the counter
            // sent in the query matches the one inside the token.
            counter = PhoneStateManager.getInstance().incrementCounter();
            simsi = PhoneStateManager.getInstance().getCachedImsiDigest();
            // Login type 2 builds the token from PhoneStateManager's decrypted stored token.
            stoken = PhoneStateManager.getInstance().buildTokenWithCounter(PhoneStateManager.getInstance()
                    .getDecryptedStoredToken(), counter);
            // Only the counter and the IMSI digest are logged, both under the tag "stoken"; the
            // token value itself is not passed to TrackLog.
            TrackLog.log("stoken", "counter = " + counter);
            TrackLog.log("stoken", "simsi = " + simsi);
        }
        else if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() == 5)
        {
            counter = PhoneStateManager.getInstance().incrementCounter();
            simsi = PhoneStateManager.getInstance().getCachedImsiDigest();
            // Login type 5 follows the same counter step but uses the third-party pay token from
            // LoginPrefs.
            stoken = PhoneStateManager.getInstance().buildTokenWithCounter(LoginPrefs.getPayTokenThirdParty(), counter);
            TrackLog.log("stoken", "counter = " + counter);
            TrackLog.log("stoken", "simsi = " + simsi);
        }
        else
        {
            // Any other login type clears these values, so getRequestURL sends no counter, simsi
            // or stoken.
            counter = 0;
            simsi = null;
            stoken = null;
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
        // Every append below adds a fragment that starts with "&", so the first "&" is always the
        // leading separator.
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
        // -1 is the only value that leaves pageOrder out. A value of 0 from a missing key is still
        // sent.
        if (pageOrder != -1)
        {
            url += new StringBuilder("&pageOrder=").append(pageOrder).toString();
        }
        if (null != fetchRemaining)
        {
            url += new StringBuilder("&fetchRemaining=").append(fetchRemaining).toString();
        }
        // counter, simsi and stoken are sent together, and only when both simsi and stoken are
        // set. This request has no verifyCode.
        if ((simsi != null) && (stoken != null))
        {
            url += new StringBuilder("&counter=").append(counter).toString();
            url += new StringBuilder("&simsi=").append(simsi).toString();
            url += new StringBuilder("&stoken=").append(stoken).toString();
        }
        // formatType=3 is added on every call, so the query is never empty and always starts with
        // "?" after the replace below.
        url += new StringBuilder("&formatType=").append(3).toString();
        //以下增加支付方式请
        if (null != supportPayType)
        {
        	url += new StringBuilder("&supportPayType=").append(supportPayType).toString();
        }

        // For example, productId "p1", no pageOrder key, a login type other than 2 or 5 and a null
        // supportPayType build "&productId=p1&pageOrder=0&formatType=3", which is returned as
        // "?productId=p1&pageOrder=0&formatType=3".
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
        // null string counting as 0, so equal requests hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + ((chapterId == null) ? 0 : chapterId.hashCode());
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + counter;
        result = prime * result + ((fascicleId == null) ? 0 : fascicleId.hashCode());
        result = prime * result + ((fetchRemaining == null) ? 0 : fetchRemaining.hashCode());
        result = prime * result + pageOrder;
        result = prime * result + ((productId == null) ? 0 : productId.hashCode());
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        result = prime * result + ((supportPayType == null) ? 0 : supportPayType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Fields are compared one by one, and null matches only null. Because counter and stoken
        // take part, two requests for the same content and page are equal only when they also
        // carry the same counter and token.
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
        final subscribeContent2 other = (subscribeContent2) obj;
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
        if (fetchRemaining == null)
        {
            if (other.fetchRemaining != null)
            {
                return false;
            }
        }
        else if (!fetchRemaining.equals(other.fetchRemaining))
        {
            return false;
        }
        if (pageOrder != other.pageOrder)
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
