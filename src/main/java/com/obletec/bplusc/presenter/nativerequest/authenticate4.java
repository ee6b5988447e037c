/*
 * Assembles the XML body of an authentication POST. setRequestParams copies credentials, catalog
 * and bookmark flags, a counter, a random value, a third-party token and extra headers from a
 * Bundle. getXMLParam then combines these with terminal and client data from HttpUtils and with
 * the login type from LoginModel. Several credential elements are written only when present, and
 * the body ends with a fixed list of node names. addCustomHeaders forwards the supplied header
 * map, and equals and hashCode cover nine of the fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

public class authenticate4 extends NativeRequest {
    
    private static final long serialVersionUID = 1L;
    
    public String catalogTimestamp;
    
    public int counter;
    
    public boolean includeResponse;
    
    public String password;
    
    public String simsi;
    
    public String stoken;
    
    public boolean cataloglist;
    
    public boolean systembookmark;
    
    public String homeChannelID;
    
    public String random;
    
    public String tpAuthToken;
    
    /**
     * Extra headers read from the Bundle under "hesders" and merged into the request by
     * addCustomHeaders.
     */
    public HashMap mHeaders;
    
    @Override
    public DownloadAction getRequestMsgType(){
        return DownloadAction.GENERALIZATION_HTTP;
    }
    @Override
    public void setRequestParams(Bundle args) {
        // A null Bundle leaves every field at its default: null strings, a zero counter and false
        // flags.
        if (args != null) {
            // cataloglist is set to false instead of being read from the Bundle, so the body sends
            // <cataloglist>false</cataloglist> unless the public field is changed afterwards.
            this.cataloglist = false;
            this.catalogTimestamp = args.getString("catalogTimestamp");
            // getInt and getBoolean return 0 and false for missing keys.
            this.counter = args.getInt("counter");
            this.homeChannelID = args.getString("homeChannelID");
            this.includeResponse = args.getBoolean("includeResponse");
            this.password = args.getString("password");
            this.simsi = args.getString("simsi");
            this.random = args.getString("random");
            this.stoken = args.getString("stoken");
            this.systembookmark = args.getBoolean("systembookmark");
            this.tpAuthToken = args.getString("tpAuthToken");
            mHeaders = (HashMap)args.getSerializable("hesders");
        }
    }

    @Override
    protected void addCustomHeaders(Map headers) {
        if(mHeaders != null) {
            headers.putAll(mHeaders);
        }
    }
    @Override
    public String getXMLParam() {
        // Starts with a capacity of 2000 characters so this long body seldom needs to grow.
        StringBuilder builder = new StringBuilder(2000);
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        builder.append("<Request>");
        builder.append("<Authenticate4Req>");
        builder.append("<channel>");
        // The terminal id and client hash come from HttpUtils when getXMLParam runs, not from the
        // Bundle, so they reflect the state at build time.
        builder.append(HttpUtils.getTerminalId());
        builder.append("</channel>");
        builder.append("<clientHash>");
        builder.append(HttpUtils.getEncryptedClientInfo());
        builder.append("</clientHash>");
        builder.append("<cataloglist>");
        if (cataloglist) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</cataloglist>");
        builder.append("<systembookmark>");
        if (systembookmark) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</systembookmark>");
        builder.append("<catalogTimestamp>");
        builder.append(catalogTimestamp);
        builder.append("</catalogTimestamp>");
        builder.append("<includeResponse>");
        if (includeResponse) {
            builder.append("true");
        } else {
            builder.append("false");
        }
        builder.append("</includeResponse>");
        // Only password is HTML-encoded; simsi, stoken, random and the other values are inserted
        // exactly as given.
        if(password != null ){
            builder.append("<password>");
            builder.append(TextUtils.htmlEncode(password));
            builder.append("</password>");
        }
        if(simsi != null){
            builder.append("<simsi>");
            builder.append(simsi);
            builder.append("</simsi>");
        }
        // counter is sent only together with stoken, so a counter set without an stoken is
        // dropped.
        if(stoken != null){
            builder.append("<counter>");
            builder.append(counter);
            builder.append("</counter>");
            builder.append("<stoken>");
            builder.append(stoken);
            builder.append("</stoken>");
        }
        
        // random is skipped when it is null or empty, while the other optional elements here test
        // for null only.
        if (!TextUtils.isEmpty(random)) {
            builder.append("<random>");
            builder.append(random);
            builder.append("</random>");
        }
        builder.append("<homeChannelID>");
        builder.append(homeChannelID);
        builder.append("</homeChannelID>");

        // tpAuthToken is added only when the shared LoginModel reports login type 5; for any other
        // type the field is ignored even if it is set.
        if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() == 5) {
            builder.append("<tpAuthToken>");
            builder.append(tpAuthToken);
            builder.append("</tpAuthToken>");
        }

        // This list of seven node names is fixed and does not depend on any field.
        builder.append("<rspExceptCodeList>");
        builder.append("<nodeName>");
        builder.append("welcomeinfo");
        builder.append("</nodeName>");
        builder.append("<nodeName>");
        builder.append("messagecount");
        builder.append("</nodeName>");
        builder.append("<nodeName>");
        builder.append("bookmark");
        builder.append("</nodeName>");
        builder.append("<nodeName>");
        builder.append("txtadlist");
        builder.append("</nodeName>");
        builder.append("<nodeName>");
        builder.append("ticketinfo");
        builder.append("</nodeName>");
        builder.append("<nodeName>");
        builder.append("purchaseticket");
        builder.append("</nodeName>");
        builder.append("<nodeName>");
        builder.append("pagelist");
        builder.append("</nodeName>");
        builder.append("</rspExceptCodeList>");

        builder.append("</Authenticate4Req>");
        builder.append("</Request>");
        return builder.toString();
    }

    /**
     * No URL is given here; the request depends on the body from getXMLParam, and getPostEntity
     * also returns null.
     */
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

    /**
     * Booleans hash to 1231 or 1237, as Boolean.hashCode does; random, tpAuthToken and mHeaders
     * are left out, which matches equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((catalogTimestamp == null) ? 0 : catalogTimestamp.hashCode());
        result = prime * result + (cataloglist ? 1231 : 1237);
        result = prime * result + counter;
        result = prime * result + ((homeChannelID == null) ? 0 : homeChannelID.hashCode());
        result = prime * result + (includeResponse ? 1231 : 1237);
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
        result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
        result = prime * result + (systembookmark ? 1231 : 1237);
        return result;
    }

    /**
     * Compares the same nine fields that hashCode uses, so requests that differ only in random,
     * tpAuthToken or headers count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        authenticate4 other = (authenticate4) obj;
        if (catalogTimestamp == null) {
            if (other.catalogTimestamp != null)
                return false;
        } else if (!catalogTimestamp.equals(other.catalogTimestamp))
            return false;
        if (cataloglist != other.cataloglist)
            return false;
        if (counter != other.counter)
            return false;
        if (homeChannelID == null) {
            if (other.homeChannelID != null)
                return false;
        } else if (!homeChannelID.equals(other.homeChannelID))
            return false;
        if (includeResponse != other.includeResponse)
            return false;
        if (password == null) {
            if (other.password != null)
                return false;
        } else if (!password.equals(other.password))
            return false;
        if (simsi == null) {
            if (other.simsi != null)
                return false;
        } else if (!simsi.equals(other.simsi))
            return false;
        if (stoken == null) {
            if (other.stoken != null)
                return false;
        } else if (!stoken.equals(other.stoken))
            return false;
        if (systembookmark != other.systembookmark)
            return false;
        return true;
    }

}
