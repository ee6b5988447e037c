/*
 * Carries the recipient details for a new user address as an HTTP POST whose XML body is built
 * from nine strings taken from a Bundle. setRequestParams must run before getXMLParam, because the
 * body reads the fields it fills. getRequestURL returns null, so this class supplies no URL of its
 * own. Every value is HTML-encoded before insertion, and equals compares all nine fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class addUserAddress extends NativeRequest {

	private static final long serialVersionUID = 1L;

	public String cpId;
	
	public String name;
	
	public String phone;
	
	public String email;
	
	public String provinceId;
	
	public String cityId;
	
	public String areaId;
	
	public String address;
	
	public String zipCode;
		
	@Override
	public void setRequestParams(Bundle args) {
		cpId = args.getString("cpId");
		name = args.getString("name");
		phone = args.getString("phone");
		email = args.getString("email");
		provinceId = args.getString("provinceId");
		cityId = args.getString("cityId");
		areaId = args.getString("areaId");
		address = args.getString("address");
		zipCode = args.getString("zipCode");
	}
	
	@Override
	public String getXMLParam() {
		// Elements follow a fixed order: cpId first, then a RecepterInfo block holding name,
		// phone, an optional email, province, city, area, address and zip code.
		StringBuilder builder = new StringBuilder();
		builder.append("<Request>");
		builder.append("<AddUserAddressReq>");
		builder.append("<cpId>");
		builder.append(escapeXml(cpId));
		builder.append("</cpId>");
		builder.append("<RecepterInfo>");
		builder.append("<name>");
		builder.append(escapeXml(name));
		builder.append("</name>");
		builder.append("<phone>");
		builder.append(escapeXml(phone));
		builder.append("</phone>");
		// email is the only optional element and is left out when it is null or empty, while every
		// other tag is always written.
		if(email != null && !email.equalsIgnoreCase("")){
			builder.append("<email>");
			builder.append(escapeXml(email));
			builder.append("</email>");
		}
		builder.append("<provinceId>");
		builder.append(escapeXml(provinceId));
		builder.append("</provinceId>");
		builder.append("<cityId>");
		builder.append(escapeXml(cityId));
		builder.append("</cityId>");
		builder.append("<areaId>");
		builder.append(escapeXml(areaId));
		builder.append("</areaId>");
		builder.append("<address>");
		builder.append(escapeXml(address));
		builder.append("</address>");
		builder.append("<zipCode>");
		builder.append(escapeXml(zipCode));
		builder.append("</zipCode>");
		builder.append("</RecepterInfo>");
		builder.append("</AddUserAddressReq>");
		builder.append("</Request>");
		return builder.toString();
	}

	/**
	 * TextUtils.htmlEncode turns characters such as <, > and & in user input into entities, so
	 * "A&B" becomes "A&amp;B" and cannot break the XML structure; null passes through as null.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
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

	/**
	 * Two requests are equal only when they are the same class and each of the nine fields
	 * matches, with null matching only null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		addUserAddress other = (addUserAddress) obj;
		if (cpId == null) {
			if (other.cpId != null)
				return false;
		} else if (!cpId.equals(other.cpId))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		if (email == null) {
			if (other.email != null)
				return false;
		} else if (!email.equals(other.email))
			return false;
		if (provinceId == null) {
			if (other.provinceId != null)
				return false;
		} else if (!provinceId.equals(other.provinceId))
			return false;
		if (cityId == null) {
			if (other.cityId != null)
				return false;
		} else if (!cityId.equals(other.cityId))
			return false;
		if (areaId == null) {
			if (other.areaId != null)
				return false;
		} else if (!areaId.equals(other.areaId))
			return false;
		if (address == null) {
			if (other.address != null)
				return false;
		} else if (!address.equals(other.address))
			return false;
		if (zipCode == null) {
			if (other.zipCode != null)
				return false;
		} else if (!zipCode.equals(other.zipCode))
			return false;
		return true;
	}


}
