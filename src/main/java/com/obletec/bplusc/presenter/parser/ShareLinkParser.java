package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

public final class ShareLinkParser {
	private static ShareLinkParser instance = null;
	/**
	 * Creates the instance on first call. parseShareUrl is static and does not use it.
	 */
	public static ShareLinkParser getInstance(){
		if(instance == null){
			instance  = new ShareLinkParser();
		}
		return instance;
	}

	/**
	 * Returns null for a null document, an answer without shareShortUrl or a null first element.
	 * Otherwise it returns the text of the first shareShortUrl.
	 */
	public static String parseShareUrl(XmlDocument doc)
	{
	    if (null != doc)
	    {
	        ArrayList<XmlElement> ddList = doc.getElementList("Response.GetShareLinkRsp.shareShortUrl");
	        XmlElement ddElement = ddList == null ? null : ddList.get(0);
	        if (ddElement != null)
	        {
	            return ddElement.getText();
	        }
	    }
	    return null;
	}
}
