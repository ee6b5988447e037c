/*
 * Singleton, created with the first context passed, that queues AOI token submissions and payload
 * dispatch through its PushDispatcher. It also serves as the ResultCallback for token requests and
 * recommendation sends. For type 100, onResult records the token outcome in preferences, uploads a
 * status record through PushUploader and opens a retry dialog on code 7071. For type 101, it
 * tracks the item given to sendItem, keeping it in pendingItem until a success clears it, so
 * UidRetryListener can resend it.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.daoframework.GexinPush;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.nativerequest.saveAOIToken;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

/**
 * 对外接口，提交 AOI Token 请求、分发透传消息并处理请求结果
 * 
 */

public final class PushManager implements ResultCallback
{
	private static PushManager instance;
	private PushDispatcher dispatcher;
	/**
	 * Package-private so that CidRetryListener can reach the singleton through it.
	 */
	Context context;
	/**
	 * Kept for UidRetryListener to resend after a 7071 result; only a type 101 success clears it.
	 */
	GexinPush pendingItem;

	private PushManager(final Context c)
	{
		context = c;
		dispatcher = new PushDispatcher(context);
		AppPreferences.init( c );
	}
	
	public static PushManager getInstance(final Context context)
	{
		if (instance == null)
		{
			instance = new PushManager(context);
		}
		return instance;
	}
	
    public final void submitSelf()
    {
    	dispatcher.enqueuePush(this);
    }
    
    public final void sendItem( GexinPush item )
    {
    	pendingItem = item;
    	GexinManager.getInstance( context ).sendRecommendation( item,this );
    }
    
    public final void dispatchWakeup( String message )
    {
    	dispatcher.enqueueWakeup(message);
    }

    
    @Override
    public final void onResult( int result, int type, Object data )
    {
    	switch(type)
    	{
	    	case 100:
	    	{
				// Lowered first so that every PushUploader call below records the real result code
				// rather than -2.
				GexinSdkMsgReceiver.allowSend = false;
				String errMsg = "saveAOIToken resultCode:" + result;
	    		switch(result)
				{
		    		// A -1 result changes no flag and uploads nothing; it only logs when the data
		    		// passes isValidToken.
		    		case -1:
						if(isValidToken(data))
						{
				        	String stateSymbol = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.GEXIN_STATE_BASE + 4);
							TrackLogger.getInstance().logErrorText(stateSymbol, errMsg);
						}
						break;
		    		// Uploads type 0 when a cid is stored and type 4 when not. For example, result
		    		// 0 with an empty cid sends uploadStatus(context, 4, 0).
		    		case 0:
						AppPreferences.setAoiTokenSent(true);
						if(!StringUtils.isEmpty(AppPreferences.getGexinCid()))
						{
							PushUploader.uploadStatus(context, 0, result);
						}
						else
						{
							PushUploader.uploadStatus(context, 4, result);
						}

						if(isValidToken(data))
						{
				        	String stateSymbol = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.GEXIN_STATE_BASE + 3);
							TrackLogger.getInstance().logErrorText(stateSymbol, errMsg + "_" + AppPreferences.getGexinCid());
						}
						break;
		    		case 7071:
			             AppPreferences.setAoiTokenSent(false);
			             if (!ErrorDialogManager.dismissDialogs(context))
			             {
			                 new ErrorDialogManager(context).showError("7071", new CidRetryListener(this));
			             }      
			             // Example: 7071 with a stored cid uploads type 1 and leaves the switch;
			             // with no cid it uploads type 5.
			             if(!StringUtils.isEmpty(AppPreferences.getGexinCid()))
			             {
				             PushUploader.uploadStatus(context, 1, result);
				             break;
			             }
			             PushUploader.uploadStatus(context, 5, result);
			             break;
		    		default:
						AppPreferences.setAoiTokenSent(false);
						if(isValidToken(data))
						{
							PushUploader.uploadStatus(context, 1, result);
						}
						else
						{
							PushUploader.uploadStatus(context, 5, result);
						}

						if(isValidToken(data))
						{
							String stateSymbol = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.GEXIN_STATE_BASE + 5);
							TrackLogger.getInstance().logTextWithExtras(stateSymbol, errMsg, "saveAOIToken", "", "" + result);
						}
						break;
	    		}
	    		// Persists the flag changes from every branch above, including -1.
	    		AppPreferences.commit();
	    		break;
	    	}
	    	case 101:
	    		switch(result)
	    		{
	    			case 0:
	    				pendingItem = null;
	    				return;
	    			case 7071:
		                if (!ErrorDialogManager.dismissDialogs(context))
		                {
		                    new ErrorDialogManager(context).showError("7071", new UidRetryListener(this));
		                }
		                return;
	    			default:
	    				return;
	    		}
	    	default:
	    		break;
    	}
    }
    
	/**
	 * True only for a saveAOIToken whose msisdn is non-empty and whose cid differs from the fixed
	 * fallback string that PushUploader substitutes.
	 */
	private static boolean isValidToken(Object data)
	{
		return data instanceof saveAOIToken
				&& !"00000000000000000000000000000000".equals(((saveAOIToken) data).getCid())
				&& !TextUtils.isEmpty(((saveAOIToken) data).getMsisdn());
	}    
}
