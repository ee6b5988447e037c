/*
 * Writes a user-info update as ModifyUserInfoReq/UserInfo holding a record count. When that count
 * is positive, it also holds one Parameter for each entry of the parallel names and values arrays
 * read from the Bundle. It is sent as an HTTP POST of GENERALIZATION_HTTP type, with null for the
 * URL and post entity.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.util.StringUtils;

public class modifyUserInfo extends NativeRequest {
	private static final long serialVersionUID = 1L;
	public int totalRecordCount;
	public String[] names;
	public String[] values;
	
	@Override
	public void setRequestParams(Bundle bundle) {
		totalRecordCount = bundle.getInt("totalRecordCount");
		names = bundle.getStringArray("names");
		values = bundle.getStringArray("values");			  
	}

	@Override
	public String getXMLParam() {
		
		int valueLen = 0;
		StringBuilder request = new StringBuilder(2000);

		// A count of zero or less drops the list even if arrays were supplied. Otherwise the loop
		// runs names.length times, whatever the count says: a count of 5 with two names writes two
		// Parameter elements. values must be at least as long as names, or
		// ArrayIndexOutOfBoundsException is thrown.
		if(this.totalRecordCount<=0){
			valueLen = 0;
		} else {
			valueLen = this.names.length;
		}
		
		request.append("<Request>");
		request.append("<ModifyUserInfoReq>");
		request.append("<UserInfo>");
		request.append("<totalRecordCount>");
		request.append(totalRecordCount);
		request.append("</totalRecordCount>");
		if ( valueLen > 0 ) {
			request.append("<ParameterList>");
			for ( int i = 0; i < valueLen; i++ ) {
				request.append("<Parameter>");
				request.append("<name>");
				request.append(StringUtils.escapeXml(names[i]));
				request.append("</name>");
				request.append("<value>");
				request.append(StringUtils.escapeXml(values[i]));
				request.append("</value>");
				request.append("</Parameter>");
			}
			request.append("</ParameterList>");
		}
		request.append("</UserInfo>");
		request.append("</ModifyUserInfoReq>");
		request.append("</Request>");
		return request.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getPostEntity() {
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
	public int hashCode() {
		int result = 1;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return true;
	}

}
