/*
 * Builds a POST request for a share link, written as an XML ShareLinkReq body. setRequestParams
 * reads the Bundle and, depending on shareObj and type, decides which id fields are read at all.
 * It also rewrites some codes and builds the extend value with the sharer's id in front.
 * getXMLParam then writes an element for each non-null field, and writes code only when it is
 * non-empty.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.login.AuthenticateXmlParser;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;

public class getShareLink extends NativeRequest {

    private static final long serialVersionUID = 1L;

    private String actionType;//动作Type，0：获取分享链接 1：获取免费赠送链接 2：绑定用户分享链接
    private String shareObj;//内容类型，1:图书 3:杂志 10：章节(不包括彩信) 11：小说彩信 12：漫画彩信
    private String bid;//书的ID或杂志ID或下载包ID
    private String cid;//章节ID
    private String rtid;//榜单ID
    private String ppid;//精品包ID
    private String std;//精彩书单ID
    private String type;//1—原创作品；2—小说频道；3—彩铃频道；5—动漫频道；6—杂志频道；7—彩信频道；71—彩信频道（非彩铃订阅的彩信）；8—下载包
    private String shareType;//1:微信朋友圈 2：短信 3：微信好友 4：网页 5：个人网站 6：手机使用 0和空值：为图文链接形式
    private String status;//分享链接状态值
    private String extend;  //“srcmsisdn=”加分享者手机号，后接传入的extend(注意&字符)
    /**
     * Sent only when non-empty, unlike the other fields, which are sent whenever they are not
     * null.
     */
    private String code;

    @Override
    public void setRequestParams(Bundle bundle) {
        actionType = bundle.getString("actionType");
        shareObj = bundle.getString("shareObj");
        code = bundle.getString("code");
        //将免费赠送内容类型7改为1
        if(shareObj != null && shareObj.equalsIgnoreCase("7")){
            shareObj = "1";
        }
        // type is read only when shareObj is "1", after the rewrite above, so a shareObj of "7"
        // also reaches this branch. Everywhere below, a non-null type therefore implies that
        // shareObj is "1".
        if(shareObj != null && shareObj.equalsIgnoreCase("1")){
            type = bundle.getString("type");
            //将杂志频道 6改成2
            if(type != null && type.equals("6")){
                type = "2";
            }
        }
        // bid is read when shareObj is "8", or when shareObj is "1" with type 1, 2, 3, 5 or 7.
        // Because of the rewrite above, a Bundle type of "6" arrives here as "2" and also
        // qualifies. Since && binds tighter than ||, the two halves are alternatives. The second
        // half never meets a null shareObj, because type is non-null only when shareObj is "1".
        if (shareObj != null && shareObj.equalsIgnoreCase("8") ||
           (type != null && shareObj.equalsIgnoreCase("1") && (type.equalsIgnoreCase("1") ||
                                                              type.equalsIgnoreCase("2") ||
                                                              type.equalsIgnoreCase("3") ||
                                                              type.equalsIgnoreCase("5") ||
                                                              type.equalsIgnoreCase("7")))) {

            bid = bundle.getString("bid");
        }
        // cid is read only for type "7", rtid only for "71", and ppid for either. All three also
        // require shareObj "1".
        if (shareObj != null && type != null && shareObj.equalsIgnoreCase("1") && type.equalsIgnoreCase("7")) {
            cid = bundle.getString("cid");
        }
        if (shareObj != null && type != null && shareObj.equalsIgnoreCase("1") && type.equalsIgnoreCase("71")) {
            rtid = bundle.getString("rtid");
        }
        if (shareObj != null && type != null && shareObj.equalsIgnoreCase("1") && (type.equalsIgnoreCase("7") ||
                                                                                   type.equalsIgnoreCase("71"))) {
            ppid = bundle.getString("ppid");
        }
        // std is read only when shareObj is "6", whatever type holds.
        if(shareObj != null && shareObj.equalsIgnoreCase("6")){
            std = bundle.getString("std");
        }
        shareType = bundle.getString("shareType");
        status = bundle.getString("status");
        extend = bundle.getString("extend");
        code = bundle.getString("code");
        
        String srcmsisdn = null;
        
        // The sharer id is the logged-in user's number when LoginModel grants permission and the
        // parser instance exists; otherwise it is the stored guest id. If the user has permission
        // but no parser instance exists, srcmsisdn stays null and is written as "srcmsisdn=null".
        if (LoginModel.hasUserPermission()) {
        	if(AuthenticateXmlParser.instance!=null){
        		srcmsisdn = AuthenticateXmlParser.instance.getMsisdn();
        	}
        } else {
        	srcmsisdn = AppPreferences.getGuestId();
        }
        
        srcmsisdn = "srcmsisdn=" + srcmsisdn;
        
        // The sharer id goes in front of any caller extend. "a=1" becomes "srcmsisdn=X&a=1", and
        // the step below escapes it to "srcmsisdn=X&amp;a=1" so it fits inside the XML element.
        if(null != extend && !extend.equalsIgnoreCase("")) {
        	extend = srcmsisdn + "&" + extend ;
        } else {
        	extend = srcmsisdn ;
        }
        if (extend != null) {
            extend = extend.replace("&", "&amp;");
        }
        Logger.info("dev","extend..."+extend);
    }

    /**
     * Each set field becomes an element in the fixed order actionType, shareObj, bid, cid, rtid,
     * ppid, std, type, shareType, status, extend, code, after an XML declaration. extend was
     * already escaped by setRequestParams, so it is appended as it stands.
     */
    @Override
    public String getXMLParam() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBuilder.append("<Request>");
        strBuilder.append("<ShareLinkReq>");
        if (actionType != null) {
            strBuilder.append("<actionType>").append(actionType).append("</actionType>");
        }
        if (shareObj != null) {
            strBuilder.append("<shareObj>").append(shareObj).append("</shareObj>");
        }
        if (bid != null) {
            strBuilder.append("<bid>").append(bid).append("</bid>");
        }
        if (cid != null) {
            strBuilder.append("<cid>").append(cid).append("</cid>");
        }
        if (rtid != null) {
            strBuilder.append("<rtid>").append(rtid).append("</rtid>");
        }
        if (ppid != null) {
            strBuilder.append("<ppid>").append(ppid).append("</ppid>");
        }
        if(std != null){
            strBuilder.append("<std>").append(std).append("</std>");
        }
        if (type != null) {
            strBuilder.append("<type>").append(type).append("</type>");
        }
        if (shareType != null) {
            strBuilder.append("<shareType>").append(shareType).append("</shareType>");
        }
        if (status != null) {
            strBuilder.append("<status>").append(status).append("</status>");
        }
        if (extend != null) {
            strBuilder.append("<extend>").append(extend).append("</extend>");
        }
        if (!TextUtils.isEmpty(code)){
            strBuilder.append("<code>").append(code).append("</code>");
        }
        strBuilder.append("</ShareLinkReq>");
        strBuilder.append("</Request>");

        return strBuilder.toString();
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

}
