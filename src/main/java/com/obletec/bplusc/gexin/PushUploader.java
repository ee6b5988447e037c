/*
 * Builds one pipe-separated status record and sends it through SdkClient.sendData, keyed by the
 * current millisecond time. The record holds, in order, timestamp, cid, app version, channel,
 * imsi, device id, the caller's type, login type, status, fetch type and user id. The status
 * written depends on the receiver's shared flags, not only on the argument.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.DateTimeUtil;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.igexin.client.SdkClient;
import com.igexin.sdk.aidl.ClientidInfo;

/**
 * 数据分析上传，包括Cid报告与消息到达
 * 
 */
public final class PushUploader
{
    public static void uploadStatus(Context context, int type, int status)
    {
    	if(context == null)
    	{
	    	// 未传入 context 时使用当前 Activity
	    	context = CMActivity.getCurrentActivity();
        }
        String ts = DateTimeUtil.formatTimestamp(System.currentTimeMillis());
        String cid = AppPreferences.getGexinCid();
        // The cid falls back from preferences to the SDK's client info and finally to a fixed
        // string, so the field is never empty.
        if(StringUtils.isEmpty(cid))
        {
        	cid = null;
			if(SdkClient.getInstance() != null)
			{
				ClientidInfo info = SdkClient.getInstance().getClientInfo(context);
		        if(info != null)
		        {
		        	cid = info.getClientId();
		        }
			}
			
			if(StringUtils.isEmpty(cid))
			{
				cid = "00000000000000000000000000000000";
			}
        }        
        String version = AppConfig.getAppVersion();
        PhoneStateManager.getInstance();
        String imsi = PhoneStateManager.getCachedImsi();
        // -1 when not logged in; otherwise the last stored login type.
        int logintype = (LoginModel.isAuthenticated())? AppPreferences.getLastLoginType() : -1;
        
        // Example: with sending true and allowSend false, as during onResult, a status of 7071 is
        // kept. With sending false the status becomes -1, and with both flags true it becomes -2.
        if(!GexinSdkMsgReceiver.sending)
        {
        	status = -1;
        }
        else
        {
        	if(GexinSdkMsgReceiver.allowSend && GexinSdkMsgReceiver.sending)
        	{
        		status = -2;
        	}
        }
        
        String channel = AppPreferences.getChannelId(); 
        String confirmId = AppPreferences.getDeviceId();
        // Last login type 4 gives 1, -1 gives 0, and any other value gives 2.
        int fetchType = (AppPreferences.getLastLoginType() != -1 && AppPreferences.getLastLoginType() != 4)? 2 
        	: (AppPreferences.getLastLoginType() == 4? 1 : 0);
        String userid = AppPreferences.getUserId();
        String message = ts + "|" + cid + "|" + version + "|" + channel + "|" + imsi + "|" + confirmId + "|" + type + "|" + logintype + "|" + status + "|" + fetchType + "|" + userid;
        // If no context was passed and no activity is current, nothing is sent.
        if(SdkClient.getInstance() != null && context != null)
        {
	        try
			{
				SdkClient.getInstance().sendData(context,String.valueOf(System.currentTimeMillis()), message.getBytes());
				Logger.info("GexinSdkMsgReceiver", "gexinMessageUpload message =" + message );
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    }
}
