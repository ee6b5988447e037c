/*
 * Turns each Parameter element of a descriptions answer into a key/value pair in a new map. It
 * also keeps the value of pub_rechargeable_bc_id in a static field that getRechargeableBcId reads.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DescriptionParser {

	/**
	 * Shared by all callers and overwritten only when a parsed answer contains that key, so it
	 * keeps the last value seen.
	 */
	private static String rechargeableBcId;

	public static Map parseDescriptions(XmlDocument doc) {
		Map descMap = new HashMap();
		try {
			ArrayList<XmlElement> mParamList = doc.getElementList("Response.GetDescriptionsRsp.ParameterList.Parameter"); //$NON-NLS-1$
			if (null == mParamList || mParamList.size() <= 0)
				return descMap;
			
			XmlElement subEle;
			Object key = null;
			Object value = null;
			
			for (int i = 0; i < mParamList.size(); i++) {
				
				subEle = mParamList.get(i);
				if(null == subEle) {
					continue;
				}
				key = subEle.getChildList("key").get(0).getText();
				value = subEle.getChildList("value").get(0).getText();
				
				if (null == subEle.getChildList("value")
						|| null == subEle.getChildList("value").get(0) 
						|| null == key 
						|| null == value) {
					continue;
				}
				if(((String)key).equals("pub_rechargeable_bc_id")){
					rechargeableBcId = (String)value;
				}
				descMap.put(key, value);
			}
		} catch (Exception e) {
			// An error stops the loop, and the map keeps the pairs put into it before the error.
			e.printStackTrace();
		}
        return descMap;
	}
	
	public static String getRechargeableBcId(){
		return rechargeableBcId;
	}
}
