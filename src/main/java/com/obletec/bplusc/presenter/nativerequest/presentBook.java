/*
 * Builds a PresentBookReqReq XML request carrying contentId, msisdn and an optional message from a
 * Bundle. setRequestParams also reads the login type from the LoginModel singleton. For types 2
 * and 5 it obtains a counter from PhoneStateManager and derives simsi and stoken from it;
 * getXMLParam adds those three elements only when both strings are set. The request goes out as an
 * HTTP POST of GENERALIZATION_HTTP type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.StringUtils;

public class presentBook extends NativeRequest{
	private static final long serialVersionUID = 1L;
	public String contentId;
	public String msisdn;
	public String message;
	
	/**
	 * Unlike the other fields, counter, simsi and stoken come from PhoneStateManager, not from the
	 * Bundle.
	 */
	public int counter;
	public String simsi;
	public String stoken;

	@Override
	public void setRequestParams(Bundle bundle) {
		contentId = bundle.getString("contentId");
		msisdn = bundle.getString("msisdn");
		message = bundle.getString("message");
		
		LoginModel mLoginModel = LoginModel.getInstance(HttpUtils.getContext());
		// incrementCounter is called once for each invocation. The same value is both stored in
		// counter and passed to buildTokenWithCounter, so the counter sent matches the one inside
		// the token. Type 2 builds on the decrypted stored token, and type 5 on
		// LoginPrefs.getPayTokenThirdParty().
		if (mLoginModel.getLoginType() == 2) {
			counter = PhoneStateManager.getInstance().incrementCounter();
			simsi = PhoneStateManager.getInstance().getCachedImsiDigest();
			stoken = PhoneStateManager.getInstance().buildTokenWithCounter(PhoneStateManager.getInstance().getDecryptedStoredToken(), counter);
			
	    } else if (mLoginModel.getLoginType() == 5) {
	    	counter = PhoneStateManager.getInstance().incrementCounter();
			simsi = PhoneStateManager.getInstance().getCachedImsiDigest();
			stoken = PhoneStateManager.getInstance().buildTokenWithCounter(LoginPrefs.getPayTokenThirdParty(), counter);
	    } else {
			// Any other login type clears these fields, so a reused instance sends no stale token.
			counter = 0;
			simsi = null;
			stoken = null;
			}
	}

	@Override
	public String getXMLParam() {
		
		int values = 2000;
		StringBuilder request = new StringBuilder(values);
		
		request.append("<Request>");
		request.append("<PresentBookReqReq>");
		request.append("<contentId>");
		// contentId and msisdn are appended unescaped, and a null value is written as the text
		// null. Only message is escaped, and it is left out when null.
		request.append(contentId);
		request.append("</contentId>");
		request.append("<msisdn>");
		request.append(msisdn);
		request.append("</msisdn>");
		if ( message != null ) {
			request.append("<message>");
			request.append(StringUtils.escapeXml(message));
			request.append("</message>");
		}
		// The three elements go out together or not at all, so a counter of 0 from the else branch
		// is never sent.
		if (simsi != null && stoken != null){
			request.append("<counter>");
			request.append(counter);
			request.append("</counter>");
			request.append("<simsi>");
			request.append(simsi);
			request.append("</simsi>");
			request.append("<stoken>");
			request.append(stoken);
			request.append("</stoken>");
		}
		
		request.append("</PresentBookReqReq>");
		request.append("</Request>");
		return request.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public DownloadAction getRequestMsgType() {
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		presentBook other = (presentBook) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (msisdn == null) {
			if (other.msisdn != null)
				return false;
		} else if (!msisdn.equals(other.msisdn))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if(counter == -1) {
			if(other.counter != -1)
				return false;
		} else if(counter != other.counter ) {
			return false;
		}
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
		return true;
	}
	
}
