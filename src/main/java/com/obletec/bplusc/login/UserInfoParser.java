/*
 * Turns the name and value pairs of a parsed GetUserInfo response into a table, then picks the
 * visit count and the new-message flag out of it. A single shared instance keeps the last table
 * and both values between calls.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * get user info parameters from xml
 */
public final class UserInfoParser {

    private static UserInfoParser instance = null;

    public Hashtable parameters = null;
    public int visitCount;
    private String hasNewMsg = "0";

    private UserInfoParser() {
    }

    public static UserInfoParser getInstance() {
        if (instance == null) {
            instance = new UserInfoParser();
        }
        return instance;
    }

    public Hashtable parse(XmlDocument document) {
        try {
            // Each call replaces the table, so values from an earlier response are dropped. If a
            // name repeats, the later value wins.
            parameters = new Hashtable();
            ArrayList<XmlElement> parameterList = document.getElementList("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
            if (parameterList != null && parameterList.size() > 0) {
                for (int i = 0; i < parameterList.size(); i++) {
                    XmlElement parameterElement = (XmlElement) parameterList.get(i);
                    if (parameterElement != null) {
                        // Only the first name child and the first value child of each Parameter
                        // are used, and a pair is kept only when both texts are non-null.
                        String name = ((XmlElement) parameterElement.getChildList("name").get(0)).getText();
                        String value = ((XmlElement) parameterElement.getChildList("value").get(0)).getText();
                        if (name != null && value != null) {
                            parameters.put(name, value);
                        }
                    }
                }
            }

            if (parameters != null) {
                String visitCoutStr = (String) parameters.get("visitCount");
                if (visitCoutStr != null) {
                    try {
                        // A missing or non-numeric visitCount leaves the value from the previous
                        // parse, which is 0 before any parse.
                        visitCount = Integer.parseInt(visitCoutStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger.info("xr", "[UserInfoParser] parseVisitCount() visitCount = " + visitCount);

            if (parameters != null) {
                // Becomes null when the response has no hasNewMsg parameter, replacing the initial
                // "0".
                hasNewMsg = (String) parameters.get("hasNewMsg");
            }
            Logger.info("xr", "[UserInfoParser] parseHasNewMsg() hasNewMsg = " + hasNewMsg);
        } catch (Exception e) {
            // Any exception stops parsing, and the table built so far is returned.
            e.printStackTrace();
        }
        return parameters;
    }

    public String getHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(String hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public int getVisitCount() {
        return visitCount;
    }
}
