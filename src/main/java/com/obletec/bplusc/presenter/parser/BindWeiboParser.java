/*
 * Wraps one parsed XML response and reads the text of the first tokenUrl child of
 * Response.BindWeiboResponse into a BindWeiboRsp as its weibo uid.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.BindWeiboRsp;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

public final class BindWeiboParser {
	XmlDocument response = null;

	public BindWeiboParser(XmlDocument response) {
		this.response = response;
	}

	public final BindWeiboRsp parseBindWeibo() {
		BindWeiboRsp result = null;
		// A null response or a failed tokenUrl lookup throws inside the try, so the caller still
		// gets a non-null BindWeiboRsp with the uid unset.
		try {
			result = new BindWeiboRsp();
			ArrayList bindRespList = response.getElementList("Response.BindWeiboResponse");
			if (bindRespList != null && bindRespList.size() > 0) {
				XmlElement element = (XmlElement) bindRespList.get(0);
				bindRespList = element.getChildList("tokenUrl");
				element = (XmlElement) bindRespList.get(0);
				result.setWeiboUid(element.getText());
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	} 
}
