/*
 * Builds one GetPersonalLinkListRsp for each PersonalLink element of a personal-link answer. It
 * first checks for the PersonalLinkList container and then for the links inside it, and if either
 * is missing it returns an empty list.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.GetPersonalLinkListRsp;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

public final class PersonalLinkParser {
    public static ArrayList<GetPersonalLinkListRsp> parsePersonalLinks(XmlDocument doc) {
        ArrayList<GetPersonalLinkListRsp> rsps = null;
        
        try {
            // The list exists before any lookup, so a failure returns the links added so far
            // rather than null.
            rsps = new ArrayList<GetPersonalLinkListRsp>();
            ArrayList<XmlElement> mList = doc.getElementList( "Response.GetPersonalLinkListRsp.PersonalLinkList" ); //$NON-NLS-1$
            
            if (null == mList || mList.size() <= 0) {
                return rsps;
            }
            mList = doc.getElementList( "Response.GetPersonalLinkListRsp.PersonalLinkList.PersonalLink" ); //$NON-NLS-1$
            if (null == mList || mList.size() <= 0) {
                return rsps;
            }
            XmlElement subEle;
            for (int i = 0; i < mList.size(); i++)
            {
                GetPersonalLinkListRsp rsp = new GetPersonalLinkListRsp();
                subEle = mList.get(i);
                // Child texts go to setters with other names: url to the title, type to the url,
                // description to the icon url and amount to the type.
                rsp.setTitle(subEle.getChildList("url").get(0).getText());        //$NON-NLS-1$ 
                rsp.setUrl(subEle.getChildList("type").get(0).getText());  //$NON-NLS-1$
                rsp.setIconUrl(subEle.getChildList("description").get(0).getText());  //$NON-NLS-1$
                // Only amount is checked for a null child list; in that case the type is set to
                // "-1", so a link without amount still gets a type.
                if (subEle.getChildList("amount") != null) {
                    rsp.setType(subEle.getChildList("amount").get(0).getText()); //$NON-NLS-1$
                } else {
                    rsp.setType("-1");
                }
                rsps.add(rsp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return rsps;
    }
}
