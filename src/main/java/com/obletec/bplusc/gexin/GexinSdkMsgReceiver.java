/*
 * Receives push-SDK and app broadcasts and turns them into AOI token submissions and payload
 * dispatch. An action code in the extras chooses the path: a transparent payload is forwarded to
 * PushManager.dispatchWakeup, and a new client id is stored and then reported. Separately, the
 * intent action triggers a report on a connectivity change or a successful authentication. Every
 * report goes through sendCidReport, which decides whether PushManager.submitSelf runs. The static
 * sending and allowSend flags are shared with PushManager.onResult and PushUploader, which use
 * them to choose the status written into uploaded records.
 */
package com.obletec.bplusc.gexin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;
import com.igexin.client.SdkClient;
import com.igexin.sdk.aidl.ClientidInfo;

public class GexinSdkMsgReceiver extends BroadcastReceiver
{
    private final String logTag = "GexinSdkMsgReceiver";
    private final String payloadKey = "payload";
    private final String clientIdKey = "clientid";
    
    /**
     * Cleared at the start of every report and set true only when a submission is queued. While it
     * is false, PushUploader writes status -1.
     */
    public static boolean sending = false;
	/**
	 * Raised with each queued submission and lowered by PushManager.onResult for type 100. While
	 * both flags are true, PushUploader writes status -2 instead of the passed result.
	 */
	public static boolean allowSend = true;
	 
    
    @Override
    public void onReceive(Context context, Intent intent)
    { 
    	Logger.info(logTag, "*************************************");
    	// Initialised first because both the extras switch and sendCidReport read and write
    	// preferences.
    	AppPreferences.init( context );
        Bundle bundle = intent.getExtras();
        if(bundle != null)
        {
            // Code 10001 carries a payload byte array and 10002 a client id. Other codes, and a
            // missing key (getInt then gives 0), fall through to the default.
            switch (bundle.getInt("action"))
            {
	            case 10001:
	                byte[] payload = bundle.getByteArray(payloadKey);                
	                if (payload != null)
	                {
	                	// Decoded with the platform default charset.
	                	String data = new String(payload);
                        Logger.info(logTag, "payload = " + data);
	                	// Dispatch is asynchronous: the string is queued, and a worker thread
	                	// later parses and routes it through PushRouter.dispatch.
	                	PushManager.getInstance(context).dispatchWakeup(data);
	                }
	                break;
	
	            case 10002:
	                // Failures in these SDK calls are printed and ignored, so the client id below
	                // is still stored and reported.
	                try
	                {
						if(SdkClient.getInstance() != null && context != null)
						{
							SdkClient.getInstance().disableStatus(context);
							SdkClient.getInstance().disableOnline(context);
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
	                String cid = bundle.getString(clientIdKey);
	                Logger.info(logTag, "RECEIVE_CID " + cid);
	                // A changed id clears the sent flag. Later type 3 refreshes then keep
	                // resubmitting until a result code 0 sets the flag again.
	                if ( !AppPreferences.getGexinCid().equals(cid) )
	                {
	                	Logger.info(logTag, "RECEIVE_CID CHANGED");
	                	AppPreferences.setGexinCid(cid);
	                	AppPreferences.setAoiTokenSent(false);
	                }

					sendCidReport(context, 1);
	                break;
	            default :
	        	break;
            }
        }
        
        // Checked independently of the extras switch, so one broadcast can take both paths.
        String action = intent.getAction();
        if("android.net.conn.CONNECTIVITY_CHANGEcom.andreader.prein".equals(action))
        {
        	Logger.info(logTag, "ACTION_CONNECTIVITY_CHANGE");
        	sendCidReport(context, 3);
        }
        else if("AUTHENTICATE_SUCCESScom.andreader.prein".equals(action))
        {
        	Logger.info(logTag, "AUTHENTICATE_SUCCESS");
        	// A user change clears the flag so that refreshes resubmit for the new user until a
        	// submission succeeds.
        	boolean isUidChanged = intent.getBooleanExtra("isChangeUser", false);
        	if(isUidChanged)
        	{
        		Logger.info(logTag, "AUTHENTICATE_SUCCESS UID CHANGED");
        		AppPreferences.setAoiTokenSent(false);
        	}
        	
        	sendCidReport(context, 2);
        }
        else if(Intent.ACTION_TIMEZONE_CHANGED.equals(action))
        {
        }
    }    

    // type: 1 = 收到 CID, 2 = 鉴权成功, 3 = 网络变化刷新
    private static void sendCidReport(Context context, int type)
    {
        // Read before anything changes, so the type 3 decision uses the flag as it stood when the
        // report began.
        boolean isNeedSend = !AppPreferences.isAoiTokenSent();
        String msisdn = AppPreferences.getUserId();
        String cid = AppPreferences.getGexinCid();
        // Reset on every report; it becomes true below only if a submission is actually queued.
        sending = false;
        // A type 1 report has just stored the id from the broadcast. Only types 2 and 3 therefore
        // ask the SDK when no id is stored, and they keep its answer if it is non-empty.
        if(1 != type && StringUtils.isEmpty(cid))
        {
        	ClientidInfo info = SdkClient.getInstance().getClientInfo(context);
            if( info != null )
            {
            	cid = info.getClientId();
            }
            Logger.info("GexinSdkMsgReceiver", "GET_CID FROM SDK " + cid);
            if(!StringUtils.isEmpty(cid))
            {
            	AppPreferences.setGexinCid(cid);
            }
        }


        Logger.info("GexinSdkMsgReceiver", "CHECK VALUES ");
        Logger.info("GexinSdkMsgReceiver", "AUTHENTICATE " + (LoginModel.isAuthenticated()? "PASS" : "NOT PASS" ));
        Logger.info("GexinSdkMsgReceiver", "UID " + msisdn );
        Logger.info("GexinSdkMsgReceiver", "CID " + cid );


        Logger.info("GexinSdkMsgReceiver", "TYPE " + (type == 1? "GET_CID" : (type == 2? "GET_UID" : "REFRESH")) );
        Logger.info("GexinSdkMsgReceiver", "STATUE " + (isNeedSend?"NEED SEND IN REFRESH" : "NOT NEED SEND IN REFRESH") );

        if(!StringUtils.isEmpty(cid))
        {
	        	// Logs the base+1 event whenever a cid is known for this report, whatever the
	        	// submission decision below.
	        	String stateSymbol = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.GEXIN_STATE_BASE + 1);
	        	String logMsg = "Type =" + type + " UID = " + AppPreferences.getUserId() + " CID = " + AppPreferences.getGexinCid();
	        	TrackLogger.getInstance().logInfo(new ErrorInfo("Service", stateSymbol), logMsg);

        }
        // Nothing is submitted without an authenticated login and a non-empty user id. In that
        // case sending stays false and allowSend keeps its last value.
        if(LoginModel.isAuthenticated() && !TextUtils.isEmpty( LoginModel.getUserId() ))
        {
            // Type 3 submits only while the AOI-token-sent flag is clear.
            if(1 == type || type == 2 
	        		|| (type == 3 && isNeedSend) )
	        {
            	Logger.info("GexinSdkMsgReceiver", "sendSaveAoiToken true");
            	// Both flags are raised before queuing. onResult later lowers allowSend, so the
            	// upload it makes carries the real result code.
            	allowSend = true;
            	sending = true;
            	PushManager.getInstance(context).submitSelf();
	        }
	        else if(!StringUtils.isEmpty(cid))
	        {
	        	// Reached, for example, by an authenticated type 3 report whose token was already
	        	// sent, such as a connectivity change after a successful submission.
	        	String stateSymbol = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.GEXIN_STATE_BASE + 2);
        	    TrackLogger.getInstance().logInfo(new ErrorInfo("Service", stateSymbol), "received cid success but send failed");
	        }
        }            	
    }      

}
