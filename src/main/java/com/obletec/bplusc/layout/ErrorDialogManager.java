/*
 * Sends server error statuses and lost connectivity to a recovery: a silent relogin, the login
 * screen, an update check, a toast, or a dismissable alert. showError queues each failed request's
 * LoginCallback in a static list. addOrResendCallbacks replays the queue with a success flag, at
 * once when a branch fails, or later through resendCallbacks. The dialog flags, the dialog
 * references and the callback queue are static, so every instance shares them, and reset clears
 * the flags. Every relogin started here reports to reLoginHandler, which is bound to the instance
 * that started it.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ErrorDialogManager
{
    /**
     * Used for strings, toasts and starting activities. getErrorMessage replaces a null context
     * with the current activity and keeps that activity from then on.
     */
    Context context;
    /**
     * Set only in the constructor, so every message built from it is the disconnected-network
     * text.
     */
    private int errorCode;
    /**
     * These static flags are shared by all instances and tell isShowing and dismissDialogs whether
     * a dialog is up. They stay set until code assigns them or reset runs.
     */
    static boolean alertDialogShowing = false;
    static boolean progressDialogShowing = false;
    /**
     * These static references are read by dismissDialogs. showError assigns alertDialog in its
     * offline branch.
     */
    static LoadingDialog progressDialog = null;
    static BackKeyDialog alertDialog = null;

    /**
     * Passed to every relogin that showError and showReAuthenticateDialog start, so their results
     * come back to this instance.
     */
    private Handler reLoginHandler = new ErrorDialogHandler( this );

    public ErrorDialogManager( Context context )
    {
        this.context = context;
    	errorCode = ERROR_NETWORK_DISCONNECTED;
    }

    /**
     * Maps a code to user text. 406, 401 and 600 each have a fixed string. Any other code gets the
     * generic text with the number appended, so 500 gives the generic text followed by "500".
     */
    private String getErrorMessage( int errorCode )
    {
        String errorMessage = null;

        if ( context == null )
        {
            context = CMActivity.getCurrentActivity();
        }

        switch ( errorCode )
        {
            case ERROR_NETWORK_DISCONNECTED:
                errorMessage = context.getString( R.string.network_error_hint );
                break;

            case ERROR_401:
                errorMessage = context.getString( R.string.error_dialog_msg_401 );
                break;
            case ERROR_600:
                errorMessage = context.getString( R.string.error_dialog_msg_600 );
                break;

            default:
                errorMessage = new StringBuilder( context.getString( R.string.error_dialog_msg_other ) )
                        .append( errorCode )
                        .toString();
                break;
        }

        return errorMessage;
    }

    /** Marks both shared dialogs as gone, so the next error may show its own. */
    public final static void reset() {
        alertDialogShowing = false;
        progressDialogShowing = false;
    }

    /** Whether one of the shared dialogs is up, so that a second one is not stacked on it. */
    public static boolean isShowing( Context context )
    {
        return alertDialogShowing || progressDialogShowing;
    }

    /**
     * With a context, hides whichever shared dialog is up and returns false. With a null context,
     * hides nothing and returns true if either flag says a dialog is up. The flags are left
     * unchanged, so reset still has to be called to clear them.
     */
    public static boolean dismissDialogs( Context context )
    {
        Logger.info( "zzh", "AlertDialogShowing: " + alertDialogShowing );
        Logger.info( "zzh", "ProgressDialogShowing: " + progressDialogShowing );
    	boolean alertPrevious = false;
        if ( context != null )
        {
            if ( progressDialog != null && progressDialog.isShowing() )
            {
                progressDialog.dismiss();
            }
            if ( alertDialog  != null && alertDialog.isShowing() )
            {
                alertDialog.dismiss();
            }
        }
        else
        {
            if ( alertDialogShowing || progressDialogShowing )
            {
                alertPrevious = true;
            }
        }
        return alertPrevious;
    }

    /**
     * Online, the status chooses the branch: 9002, 9003 and 9011 are expired tokens, 7071 is a
     * session timeout, 2005 sends a CheckUpdatePresenter request, 6000 starts a relogin, and
     * anything else toasts. Offline, any non-null status other than 7071 toasts, and 7071 or null
     * shows the alert dialog. errorMessage is used only by that dialog.
     */
    public final void showError(String status, LoginCallback callback )
    {
        Logger.error( "ErrorDialog", "SESSION_TIMEOUT 0" );
        // Queued before any branch so that a relogin whose result comes later can replay the
        // callback. Branches that fail at once flush the queue with success false.
        addOrResendCallbacks(true, callback, false);
    	String errorMessage = getErrorMessage( errorCode );
    	
    	boolean connected = NetState.getInstance().isConnected();
    	if(connected)
    	{
            // For expired tokens, login type 2 empties the stored SIM key and reruns SMS login,
            // and type 5 opens the login screen with tpTokenExpired set. Any other login type only
            // logs the event.
            if ( "9002".equalsIgnoreCase( status ) || "9003".equalsIgnoreCase( status )
                    || "9011".equalsIgnoreCase( status ) )
            {
                // token expired error handling
                String errorId = String.valueOf( AppConstants.CODE_PREFIX );
                // The session-timeout branch below builds its id the same way with 13 in place of
                // 14.
                errorId += AppConstants.errorIdBase + 14;
                String description = "ErrorDialog.showDisconnectDialog(), token expired: status ="
                        + status;
                TrackLogger.getInstance().logInfo( new ErrorInfo( "Service", errorId ), description );

                if ( LoginModel.getInstance( context ) != null
                        && LoginModel.getInstance( context ).getLoginType() == 2)
                {
                    alertDialogShowing = false;
                    PhoneStateManager.getInstance();
                    PhoneStateManager.saveSimKey("");
                    LoginModel.getInstance( context ).smsDirectLogin( true, reLoginHandler);
                }else if (LoginModel.getInstance(context).getLoginType() == 5 ) {
					alertDialogShowing = false;
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("tpTokenExpired", true);
					// Starting an activity from a context that is not an Activity needs this flag,
					// and context may be the application or the current activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
            }
            else if ( "7071".equalsIgnoreCase( status ) )
            { // SESSION_TIMEOUT
                Logger.error( "ErrorDialog", "SESSION_TIMEOUT 1" );
                String errorId = String.valueOf( AppConstants.CODE_PREFIX );
                errorId += AppConstants.errorIdBase + 13;
                String description = "ErrorDialog.showDisconnectDialog() session timeout: status ="
                        + status;
                TrackLogger.getInstance().logInfo( new ErrorInfo( "Service", errorId ), description );
                alertDialogShowing = false;

                // Called just before showReAuthenticateDialog, which runs autoLogin with
                // reLoginHandler.
                LoginModel.getInstance( context ).markRemembered();
                showReAuthenticateDialog();
            }
            else if ( "2005".equals( status ) )
            {
                alertDialogShowing = false;
                // If the login type is not -1 and the session is authenticated, the default update
                // request is sent. Otherwise the request carries the header x-obletec-login-type
                // set to "4". Both requests report to an ErrorDialogLoginResultHandler bound to
                // this instance.
                if ( LoginModel.getInstance().getLoginType() != -1 )
                {
                    LoginModel.getInstance();
                    if ( LoginModel.isAuthenticated() )
                    {
                        ErrorDialogLoginResultHandler resultHandler = new ErrorDialogLoginResultHandler(this);
                        new CheckUpdatePresenter(resultHandler).sendDefault();
                        return;
                    }
                }

                HashMap<String, Object> param = new HashMap<String, Object>();
                Bundle bundle = new Bundle();
                param.put( "x-obletec-login-type", "4" );
                bundle.putSerializable( "headers", param );
                ErrorDialogLoginResultHandler resultHandler = new ErrorDialogLoginResultHandler(this);
                new CheckUpdatePresenter(resultHandler).send( bundle );
            }
            else if ( "6000".equals( status )) {
            	alertDialogShowing = false;
				// If an AES value is stored, dynamic-password login is switched on and a password
				// login runs with the stored pay number and that value. Otherwise the login type
				// is recomputed and autoLogin runs. Both paths report to reLoginHandler.
				if(AppPreferences.getAes() != null){
					Logger.debug(TAG, "Switch to DymPwdLogin for not cmwap network");
					String md5Password = AppPreferences.getAes();
					AppPreferences.setDymPwdLogin(true);
					LoginModel.getInstance(context).userPasswordLogin(true, reLoginHandler, AppPreferences.getPayMisdn(), md5Password);
				} else {
					Logger.info("mNetworkChangeReLoginHandler", "Netstate call login");
					LoginModel.getInstance(context).computeLoginType();
					LoginModel.getInstance(context).autoLogin(reLoginHandler);
				}
			} 
         
            else
            {
                // For an unknown status, toasts the network hint and fails every queued callback.
                // The queue already exists here because the queueing call at the top creates it.
                Logger.error( "ErrorDialog", "SESSION_TIMEOUT 2" );
                if(callbacks!=null)
                {
                	Toast.makeText( context,R.string.network_error_hint, Toast.LENGTH_LONG).show();
                	addOrResendCallbacks(false, null, false);
                }
            }

    	}
		else
		{

            // Offline with a non-null status other than 7071, the request cannot be recovered, so
            // queued callbacks are replayed with success false right away.
            if ( status != null && !status.equalsIgnoreCase( "7071" ) )
            {
                // 若用户处于断网时直接提示网络不可用
            	Logger.error( "ErrorDialog", "toast to show " );
                Toast.makeText( context,R.string.network_error_hint, Toast.LENGTH_LONG).show();
                if(callbacks!=null)
                {
                	addOrResendCallbacks(false, null, false);
                }
            }
            else
            {
            	Logger.error( "ErrorDialog", "SESSION_TIMEOUT 3" );
                // Replaces the shared static reference. The flag set below stays true until code
                // assigns it or reset clears it.
                alertDialog = new BackKeyDialog( context );
                alertDialog.setMessageText( errorMessage );

                String confirmation = context.getString( R.string.wlan_error_dialog_confirm_button );
                alertDialog.setConfirmButton( confirmation, new ErrorDialogButtonListener(this) );
                alertDialog.setCancelable( true );
                alertDialog.setDismissCallback( new ErrorDialogDisconnectListener(this) );
                alertDialogShowing = true;
                alertDialog.show();
            }
    	
		}
    }

    /**
     * Clears the stored account to empty only when no account is stored and the user lacks
     * permission. In every other case the stored account is left as it is.
     */
    static void clearStoredAccount()
    {
        if ( !AppPreferences.hasStoredAccount() && !LoginModel.hasUserPermission() )
        {
            AppPreferences.setStoredAccount( "" );
        }
    }

	/**
	 * Always toasts the network-disconnected text, because errorCode never changes after
	 * construction.
	 */
	public final void showErrorToast() {
    	String errorMessage = getErrorMessage( errorCode );
    	Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows no dialog. It starts autoLogin, and the result arrives at reLoginHandler.
     */
    final void showReAuthenticateDialog() {
        Logger.debug( TAG, "showReAuthenticateDialog" );

        LoginModel.getInstance( context ).autoLogin( reLoginHandler );
    }

    void reportEvent( String eventId, String value )
    {
        CMTrack.getInstance();
        CMTrack.trackEvent( context, eventId, value );
    }

    void reportResultCode( String resultCode )
    {
        NetState.getInstance();
        NetworkType networkType = NetState.getNetworkType();
        // "phone" is the value of Context.TELEPHONY_SERVICE, so the cast to TelephonyManager
        // holds.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService( "phone" );
        String subscriberId = telephonyManager.getSubscriberId();
        String deviceId = telephonyManager.getDeviceId();
        String phoneType = Build.MODEL;
        // 参数只在本地收集，不随上报传出
        Map<String, String> param = new HashMap<String, String>();
        param.put( "resultcode", resultCode );
        param.put( "phone_type", phoneType );
        param.put( "imsi", subscriberId );
        param.put( "imei", deviceId );
        param.put( "network_type", String.valueOf( networkType ) );
        CMTrack.getInstance();
        CMTrack.trackKVEvent( context );
    }

    /**
     * Replays every queued callback with the given outcome and then empties the queue.
     */
    static void resendCallbacks( boolean success )
    {
        addOrResendCallbacks( false, null, success );
    }


    // /////////////////ResendRequest///////////////
    static List callbacks;

    /**
     * Synchronized on the class, so queueing and replay from different threads do not interleave.
     * With addFlag true, creates the list on first use and appends a non-null callback, keeping
     * duplicates. With addFlag false, calls resendRequest(success) on each entry in insertion
     * order, then clears the list but keeps it. An exception thrown by a callback skips the clear,
     * so every entry stays queued.
     */
    static synchronized void addOrResendCallbacks( boolean addFlag , LoginCallback callback , boolean success )
    {
    	if(addFlag)
    	{    		
    		if(callbacks==null)
        		callbacks = new ArrayList();
    		if(callback!=null)    		
    			callbacks.add(callback);
    		Logger.info( "", "zxc addCallback  count = "+callbacks.size());
    	}
    	else
    	{    		
    		Logger.info( "", "zxc resendRequest  start count = "+(callbacks == null ? 0 : callbacks.size()));
            if ( callbacks != null )
            {
                Iterator iter = callbacks.iterator();
                while ( iter.hasNext() )
                {
                    LoginCallback e = (LoginCallback) iter.next();
                 
                    e.resendRequest( success );
                }
                callbacks.clear();
            }
            Logger.info( "", "zxc resendRequest  end count = "+(callbacks == null ? 0 : callbacks.size()));
    	}
    	
    }

    /**
     * Starts the upgrade screen with the type and URL only when UpgradeDialog reports no active
     * instance, so repeated errors do not open it twice.
     */
    void showUpgradeDialog( int upgradeType, String updateUrl )
    {
        if ( !UpgradeDialog.instanceActive )
        {
            Intent intent = new Intent( context, UpgradeDialog.class );
            intent.putExtra( UpgradeDialog.dialogTypeKey, upgradeType );
            intent.putExtra( "update_url", updateUrl );
            context.startActivity( intent );
        }
    }

    Handler handler = new ErrorDialogDismissHandler(this);
    static final String TAG = "ErrorDialog";

    /**
     * 406 is the value the constructor gives errorCode.
     */
    private static final int ERROR_NETWORK_DISCONNECTED = 406;
    private static final int ERROR_401 = 401;
    private static final int ERROR_600 = 600;
}
