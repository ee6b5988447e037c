/*
 * Collects the mediaCode and mediaUrl text of each MediaUrlInfo element under
 * Response.MediaAdapterRsp.mediaUrlList into StringPairHolder key/value pairs, in document order.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

/*
 * MediaAdapterRsp 对应的解析实现类
 *
 */
public final class MediaUrlParser
{
	/**
	 * 解析MediaAdapter
	 *
	 */
    public static ArrayList<StringPairHolder> parseMediaUrls(XmlDocument adapter)
    {
        XmlElement objTmp;

        ArrayList<StringPairHolder> retList = null;

        try {

        	// Created before any lookup, so the result is never null: a null adapter throws inside
        	// the try and the caller gets an empty list.
        	retList = new ArrayList<StringPairHolder>();

        	ArrayList<XmlElement> objElementList = adapter
                    .getElementList("Response.MediaAdapterRsp.mediaUrlList");

            // The mediaUrlList container must exist and be non-empty before its MediaUrlInfo
            // children are looked up.
            if (objElementList != null && objElementList.size() > 0) {
                ArrayList<XmlElement> objUrlElementList = adapter
                    .getElementList("Response.MediaAdapterRsp.mediaUrlList.MediaUrlInfo");
                if (objUrlElementList != null && objUrlElementList.size() > 0) {

                    for (int i = 0; i < objUrlElementList.size(); i++) {
                        StringPairHolder pair = new StringPairHolder();
                        XmlElement objMediaUrlInfo = objUrlElementList.get(i);
                        ArrayList<XmlElement> objList = objMediaUrlInfo
                                .getChildList("mediaCode");
                        if (objList != null && objList.size() > 0) {
                            objTmp = objList.get(0);
                            pair.setKey(objTmp.getText());
                        }

                        objList = objMediaUrlInfo.getChildList("mediaUrl");
                        if (objList != null && objList.size() > 0) {
                            objTmp = objList.get(0);
                            pair.setValue(objTmp.getText());
                        }
                        // A pair is added even when mediaCode or mediaUrl is missing, leaving that
                        // side unset, so the list holds one pair per MediaUrlInfo element.
                        retList.add(pair);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retList;
    }
}
