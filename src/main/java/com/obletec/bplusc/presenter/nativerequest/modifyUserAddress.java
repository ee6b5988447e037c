/*
 * Writes an address-change request as a ModifyUserAddressReq element holding a record count and,
 * optionally, a list of name/value parameters. setRequestParams reads the count and two parallel
 * string lists from a Bundle. getXMLParam then pairs names.get(i) with values.get(i) for each
 * index and sends the result as an HTTP POST of GENERALIZATION_HTTP type.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.util.StringUtils;

import java.util.List;

public class modifyUserAddress extends NativeRequest{
	private static final long serialVersionUID = 1L;
	public int totalRecordCount;//总记录数
	public List names;
	public List values;
	
	@Override
	public void setRequestParams(Bundle bundle) {
		totalRecordCount = bundle.getInt("totalRecordCount");
		names = bundle.getStringArrayList("names");
		values = bundle.getStringArrayList("values");
	}

	@Override
	public String getXMLParam() {
		
		int values = 2000;
		int nameLen = 0;
		StringBuilder request = new StringBuilder(values);
		
		// The parameter list appears only when totalRecordCount is positive, and its length then
		// comes from names. So names must be non-null, and values needs at least as many entries
		// or get throws IndexOutOfBoundsException. A count of 0 writes only
		// <totalRecordCount>0</totalRecordCount>.
		if ( totalRecordCount > 0 ){
			nameLen = names.size();
		}
		
		request.append("<Request>");
		request.append("<ModifyUserAddressReq>");
		request.append("<totalRecordCount>");
		request.append(totalRecordCount);
		request.append("</totalRecordCount>");
		if ( nameLen > 0 ) {
			request.append("<ParameterList>");
			for ( int index = 0; index < nameLen; index++) {
				request.append("<Parameter>");
				request.append("<name>");
				request.append(StringUtils.escapeXml((String)names.get(index)));
				request.append("</name>");
				request.append("<value>");
				// this.values is needed here because the local int named values shadows the field.
				request.append(StringUtils.escapeXml((String)this.values.get(index)));
				request.append("</value>");
				request.append("</Parameter>");
			}
			request.append("</ParameterList>");
		}
		request.append("</ModifyUserAddressReq>");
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
		modifyUserAddress other = (modifyUserAddress) obj;
		if (totalRecordCount == -1) {
			if (other.totalRecordCount != -1)
				return false;
		} else
			if (totalRecordCount != other.totalRecordCount) {
			return false;
		}
		// List.equals compares element by element, so the same names in a different order count as
		// unequal.
		if (names == null) {
			if (other.names != null) {
				return false;
			}
		} else if (!names.equals(other.names)) {
			return false;
		}
		if (values == null) {
			if (other.values != null) {
				return false;
			}
		} else if (!values.equals(other.values)) {
			return false;
		}
		return true;
	}

}
