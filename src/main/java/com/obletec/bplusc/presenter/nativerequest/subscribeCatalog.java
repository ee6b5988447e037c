/*
 * Builds a GET request to subscribe to a catalog, reading catalogId and promotionType from a
 * Bundle and, for login types 2 and 5, a counter-based token from PhoneStateManager.
 * setRequestParams must run before getRequestURL, because the counter, simsi and stoken it fills
 * decide whether the token parameters join the query. Each call with login type 2 or 5 calls
 * incrementCounter again, and the token is rebuilt from whatever that returns. An x-obletec-msisdn
 * header is added when LoginModel.getDymPwdKey returns a key.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.LoginPrefs;

import java.util.Map;

public class subscribeCatalog extends NativeRequest {
    private static final long serialVersionUID = 1L;

    public String catalogId;

    public int counter; // 动态口令使用的计数器

    public String simsi; // 动态口令参数

    public String stoken; // 动态口令
    
    public String promotionType; // 促销类型
    
    public String verifyCode;


    public subscribeCatalog() {
        super();
    }
    
    @Override
    protected void addCustomHeaders(Map httpheaders) {
        String key = LoginModel.getDymPwdKey();
        if(null != key){
            httpheaders.put("x-obletec-msisdn", key);
        }
    }

    @Override
    public void setRequestParams(Bundle bundle) {
        catalogId = bundle.getString("catalogId");       
        promotionType = bundle.getString("promotionType"); 
        // Types 2 and 5 differ only in the token source: the decrypted stored token for 2, and
        // LoginPrefs.getPayTokenThirdParty for 5.
        if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() == 2) {
            // The counter is taken first, because buildTokenWithCounter needs the same value that
            // is later sent as the counter parameter.
            counter = PhoneStateManager.getInstance().incrementCounter();
            simsi = PhoneStateManager.getInstance().getCachedImsiDigest();
            stoken = PhoneStateManager.getInstance().buildTokenWithCounter(PhoneStateManager.getInstance().getDecryptedStoredToken(),counter);
        } else if(LoginModel.getInstance(HttpUtils.getContext()).getLoginType() == 5){
            counter = PhoneStateManager.getInstance().incrementCounter();
            simsi = PhoneStateManager.getInstance().getCachedImsiDigest();
            stoken = PhoneStateManager.getInstance().buildTokenWithCounter(LoginPrefs.getPayTokenThirdParty(),counter);
        } else {
            // Any other login type clears all three fields, so a reused object does not carry an
            // old token into the URL.
            counter = 0 ;
            simsi = null ;
            stoken = null ;
        }
    }

    @Override
    public String getXMLParam() {
        return null;
    }

    @Override
    public String getRequestURL() {
        String param = new String("");
        if (null != catalogId) {
            param += "&catalogId=" + catalogId;
        }

        // Both simsi and stoken must be non-null; then counter, simsi and stoken are appended
        // together, even when counter is 0.
        if (null != simsi && null != stoken) {
            param += "&counter=" + counter;
            param += "&simsi=" + simsi;
            param += "&stoken=" + stoken;
        }

        if (null != promotionType) {
            param += "&promotionType=" + promotionType;
        }

        // Example: catalogId "c7", no token and promotionType "p" give
        // "?catalogId=c7&promotionType=p".
        return param.replaceFirst("&", "?");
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
    public String getPostEntity() {
        return null;
     }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes catalogId, counter, simsi, stoken and verifyCode in that order, with each null
        // adding 0.
        result = prime * result + ((catalogId == null) ? 0 : catalogId.hashCode());
        result = prime * result + counter;
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        result = prime * result + ((verifyCode == null) ? 0 : verifyCode.hashCode());
        
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        subscribeCatalog other = (subscribeCatalog) obj;
        if (catalogId == null) {
            if (other.catalogId != null)
                return false;
        } else if (!catalogId.equals(other.catalogId))
            return false;
        // counter takes part in the comparison, so two requests filled by separate
        // setRequestParams calls under type 2 or 5 match only if incrementCounter returned the
        // same value both times.
        if (counter != other.counter)
            return false;
        if (simsi == null) {
            if (other.simsi != null)
                return false;
        } else if (!simsi.equals(other.simsi))
            return false;
        if (stoken == null) {
            if (other.stoken != null)
                return false;
        } else if (!stoken.equals(other.stoken))
            return false;
        if (verifyCode == null) {
            if (other.verifyCode != null)
                return false;
        } else if (!verifyCode.equals(other.verifyCode))
            return false;
        // promotionType is compared last; like the string fields before it, a null matches only
        // another null.
        if (promotionType == null) {
            if (other.promotionType != null)
                return false;
        } else if (!promotionType.equals(other.promotionType))
            return false;
        return true;
    }

}
