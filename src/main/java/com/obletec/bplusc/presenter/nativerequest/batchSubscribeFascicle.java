/*
 * Describes a volume order sent as an HTTP GET, with every parameter in the query string and
 * optional extra headers. setRequestParams reads the content ID and pay type and takes a header
 * map from the Bundle. By login type, it also generates counter, simsi and stoken through
 * PhoneStateManager, the same way batchSubscribeChapter does. getRequestURL assembles the query,
 * and addCustomHeaders merges the stored headers into the outgoing ones. equals and hashCode cover
 * every request field, including the counter and the headers.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 批量订购分册，入参：内容ID、支付方式、请求头
 * 
 *
 */
public class batchSubscribeFascicle extends NativeRequest
{
	private static final long serialVersionUID = 1L;
	public String contentId;
	public String verifyCode;
	public int counter;
	public String simsi;
	public String stoken;
	/**
	 * Optional extra HTTP headers taken from the Bundle; when null, addCustomHeaders adds nothing.
	 */
	public HashMap mHeaders;

	public String supportPayType;

    @Override
    public void setRequestParams(Bundle b)
    {
    	contentId = (String) b.getString("contentId");
        // The raw payType is normalised by PaymentUtil.withCouponType; a null result leaves
        // supportPayType out of the URL.
        supportPayType = PaymentUtil.withCouponType(b.getString("payType"));
        // 按授权类型生成 counter、simsi、stoken
        if(LoginModel.getInstance(HttpUtils.getContext()).getLoginType()==2){
            // For login types 2 and 5, the counter returned here is the same value placed in the
            // query and mixed into stoken.
            counter=PhoneStateManager.getInstance().incrementCounter();
            simsi=PhoneStateManager.getInstance().getCachedImsiDigest();
            stoken=PhoneStateManager.getInstance().buildTokenWithCounter(PhoneStateManager.getInstance().getDecryptedStoredToken(),counter);
        }else if(LoginModel.getInstance(HttpUtils.getContext()).getLoginType()==5){
        	counter=PhoneStateManager.getInstance().incrementCounter();
        	simsi=PhoneStateManager.getInstance().getCachedImsiDigest();
        	// Login type 5 builds the token from the third-party pay token in LoginPrefs instead
        	// of the decrypted stored token.
        	stoken=PhoneStateManager.getInstance().buildTokenWithCounter(LoginPrefs.getPayTokenThirdParty(),counter);
        }else{
        	// For any other login type, simsi and stoken are both null, so getRequestURL leaves
        	// out the whole credential group.
        	counter=0;
        	simsi=null;
        	stoken=null;
        }
		// The headers are read under the key hesders, spelled as it stands; bindAccount uses the
		// same key.
		mHeaders = (HashMap) b.getSerializable("hesders");
    }
    
    @Override
    protected void addCustomHeaders(Map headers)
    {
        // Stored headers are copied over whatever the map already holds, so a key present in both
        // takes the stored value.
        if (null != mHeaders)
        {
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
		// There is no XML body; getRequestURL carries all the parameters.
		return null;
	}

    @Override
    public String getRequestURL()
    {
		String url = new String("");
		if (contentId != null)
			url += "&contentId=" + contentId;
		// The credential group of counter, simsi, stoken and verifyCode is added only when both
		// simsi and stoken are non-null.
		if (simsi != null && stoken != null)
		{
			url += "&counter=" + counter;
			url += "&simsi=" + simsi;
			url += "&stoken=" + stoken;
			url += "&verifyCode=" + verifyCode;
		}
		if (null != supportPayType)
		{
			url += "&supportPayType=" + supportPayType;
	    }
		// For example, contentId c1 with pay type p and no credentials gives
		// ?contentId=c1&supportPayType=p. If every part is absent, the string is empty and
		// replaceFirst leaves it empty.
		url = url.replaceFirst("&", "?");
		return url;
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
    		final int prime = 31;
    		int result = 1;
    		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
    		// The counter takes part in both the hash and equals. Two requests for the same
    		// content made by separate setRequestParams calls under login type 2 or 5 therefore
    		// compare unequal whenever incrementCounter gave them different values.
    		result = prime * result + counter;
    		result = prime * result + ((mHeaders == null) ? 0 : mHeaders.hashCode());
    		result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
    		result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
    		result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
    		result = prime * result + ((supportPayType == null) ? 0 : supportPayType.hashCode());
    		return result;
    	}

    @Override
    public boolean equals(Object obj)
    	{
    		if (this == obj)
    			return true;
    		if (obj == null)
    			return false;
    		if (getClass() != obj.getClass())
    			return false;
    		batchSubscribeFascicle other = (batchSubscribeFascicle) obj;
    		if (contentId == null)
    		{
    			if (other.contentId != null)
    				return false;
    		}
    		else if (!contentId.equals(other.contentId))
    			return false;
    		if (counter != other.counter)
    			return false;
    		if (mHeaders == null)
    		{
    			if (other.mHeaders != null)
    				return false;
    		}
    		else if (!mHeaders.equals(other.mHeaders))
    			return false;
    		if (simsi == null)
    		{
    			if (other.simsi != null)
    				return false;
    		}
    		else if (!simsi.equals(other.simsi))
    			return false;
    		if (stoken == null)
    		{
    			if (other.stoken != null)
    				return false;
    		}
    		else if (!stoken.equals(other.stoken))
    			return false;
    		if (verifyCode == null)
    		{
    			if (other.verifyCode != null)
    				return false;
    		}
    		else if (!verifyCode.equals(other.verifyCode))
    			return false;
    		if (supportPayType == null)
    		{
        		if (other.supportPayType != null)
        			return false;
    		}
    		else if(!supportPayType.equals(other.supportPayType))
    			return false;
    		return true;
    	}

}
