/*
 * Pulls the token text out of a parsed GetToken response. It returns an empty string when the
 * document is null, when it lacks the Response.GetTokenRsp element or a token child, or when
 * reading it throws.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

public final class TokenParser {
    /**
     * return the token of the response
     * @param document the xml document
     * @return String the token
     */
    public static String parseToken(XmlDocument document) {
        String token = "";
        try {
            if (document != null) {
                ArrayList<XmlElement> rootElements = document.getElementList("Response.GetTokenRsp");
                if (rootElements != null && rootElements.size() > 0) {
                    // Only the first response element and its first token child are used.
                    XmlElement xmlElement = (XmlElement) rootElements.get(0);
                    ArrayList<XmlElement> elementArray = xmlElement.getChildList("token");
                    if (elementArray != null && elementArray.size() > 0) {
                        token = ((XmlElement) elementArray.get(0)).getText();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

}
