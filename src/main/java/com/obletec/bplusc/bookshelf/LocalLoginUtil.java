/*
 * Coordinates the app's automatic login and what follows it, through one shared instance that
 * getInstance creates lazily and reset discards. A caller first picks a destination for a
 * successful login: the start screens, a pending intent, or a LoginCallback. It then starts the
 * login with handleIntent, beginAuthenticate, startLoginWithIntent, startLoginWithCallback or
 * startLoginWithDialog. Outcomes arrive through onAuthenticateSuccess, authenticateFailed,
 * onUpgradeRequired, onForceUpgradeRequired and onOfflineLogin, and loadingStatus decides whether
 * each is acted on now or recorded for dispatchLoadingStatus to replay later. After the start
 * login, server description values switch push, sharing, ads and other settings. Terminal info and
 * the push token are uploaded, and several dialogs are built here, all sharing the handler fields
 * as reply channels.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.ad.AdManager;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.activeapp.ActiveAppInfoManager;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoadingDialogFragment;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.MemberInfo;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.SaveAOITokenPresenter;
import com.obletec.bplusc.presenter.model.TerminalInfo;
import com.obletec.bplusc.presenter.parser.DescriptionParser;
import com.obletec.bplusc.presenter.parser.ImeiReader;
import com.obletec.bplusc.presenter.parser.MemberInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.MiuiHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;
import com.igexin.sdk.aidl.ClientidInfo;
import com.neusoft.track.g.Msisdn;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Util Class For Login
 */
public final class LocalLoginUtil
{
	private final String tag = "LocalLoginUtil";
	/**
	 * Login progress state: -1 means idle or nothing recorded, and 0 means beginAuthenticate
	 * started a login that no caller waits on yet. 1, 2, 3 and 4 record an early success, upgrade,
	 * forced upgrade or offline result. dispatchLoadingStatus replays these; startIntentActivity
	 * and handleIntent set the state back to -1.
	 */
	int loadingStatus = -1;
    /**
     * Set when showUpgradeDialog had to defer because the welcome screen has not been shown;
     * pendingResultCode keeps the request code that resumeUpgradeDialog replays.
     */
    private boolean upgradePending;
    private int pendingResultCode;
    public boolean initialized = true; 
	/**
	 * Boolean extra on the pending intent; when true, startIntentActivity runs
	 * LoginManager.loginForResult instead of starting the intent.
	 */
	public final String needUserPermissionKey = "needUserPermission";
    
    /**
     * Puts routing back to the callback-only destination, so the next success neither shows start
     * screens nor starts an intent.
     */
    public final void resetDestination() {
        this.mLoginSuccessDestinate = LOGIN_SUCCESS_DESTINATE_NEXT_CALLBACK;
    }

    
    /**
     * <p>
     * Releases the presenters and handlers and drops the shared instance.
     * </p>
     */
    public final void reset() {
        this.authHandler = null;
        this.uiHandler = null;
        this.initialized = true;
        // "1" is also the value handleGetDescription falls back to when the server omits the push
        // switch.
        loginState = "1";
        if (descriptionPresenter != null) {
            descriptionPresenter.release();
            descriptionPresenter = null;
        }
        if (terminalInfoPresenter != null) {
            terminalInfoPresenter.release();
            terminalInfoPresenter = null;
        }
        AppConfig.getAppContext();
        ActiveAppInfoManager.getInstance().release();
        // Fields of the shared object are cleared before the reference is dropped, so the next
        // getInstance call runs the constructor again and builds new presenters and a new
        // LoginModel reference.
        if (instance != null) {
            LoginModel.getInstance().reset();
            instance.loginManager = null;
            instance.loginCallback = null;
            instance.authHandler = null;
        }
        instance = null;
        if (timeoutHandler != null) {
            timeoutHandler = null;
        }
    }

	/**
	 * Push switch from the description response; "0" makes handleGetDescription stop the push
	 * client, and any other value leaves push to the user preference.
	 */
	public static String loginState = "1";
    /**
     * Only startLoginWithDialog assigns this; while it is showing, dispatchLoadingStatus does not
     * add the loading fragment on top of it.
     */
    private com.obletec.bplusc.view.LoadingDialog connectingDialog;
    private com.obletec.bplusc.presenter.UploadTerminalInfoPresenter terminalInfoPresenter;
    /**
     * the login listener,which is trigger when login callback
     */
    private LoginRequiredAction loginListener = new LocalLoginCallback(this);
    
    /**
     * 登录时显示的loading dialog
     */
    LoadingDialogFragment loadingFragment = null;
	/**
	 * Shared instance returned by getInstance; null after reset until the next getInstance call.
	 */
	static LocalLoginUtil instance = null;
	LoginCallback loginCallback;
	private com.obletec.bplusc.presenter.GetDescriptionsPresenter descriptionPresenter;
	/**
	 * Filled only by a successful handleGetDescription; raw string values keyed by the names
	 * requested in requestDescriptions.
	 */
	HashMap descriptionMap = new HashMap();
	
	/**
	 * Creates the instance on first use and again after reset; later calls return the same object.
	 */
	public static LocalLoginUtil getInstance() {
		if (instance == null) {
			instance = new LocalLoginUtil();
		}
		return instance;
	}
	
	/**
	 * Destinations chosen before login and routed by startIntentActivity: 1 requests descriptions
	 * and shows shelf or store, and 2 starts pendingIntent. 3 only notifies loginCallback, 4 shows
	 * the store from the bottom bar, 5 shows the store from search, and 6 shows the store
	 * directly.
	 */
	public static final int LOGIN_SUCCESS_DESTINATE_NEXT_LOGIN = 1; 
	public static final int LOGIN_SUCCESS_DESTINATE_NEXT_INTENT = 2;
	private static final int LOGIN_SUCCESS_DESTINATE_NEXT_CALLBACK = 3;
	private static final int LOGIN_SUCCESS_DESTINATE_STORE = 4;
	private static final int LOGIN_SUCCESS_DESTINATE_FROM_SEARCH = 5;
	private static final int LOGIN_SUCCESS_DESTINATE_NEXT_BOOKSTORE = 6;
	/**
	 * Default is the callback destination; the constructor switches to the start-login destination
	 * when the network is up.
	 */
	private int mLoginSuccessDestinate = LOGIN_SUCCESS_DESTINATE_NEXT_CALLBACK;

	LoginModel loginManager;
	/**
	 * Intent to start once login succeeds; cleared by onLoginFailed and startLoginWithCallback.
	 */
	Intent pendingIntent;
	com.obletec.bplusc.view.CoinsFallView connectDialog = null;

	/**
	 * Given to the login-failed and offline dialogs and to the loading fragment as their reply
	 * channel.
	 */
	Handler loginHandler = new LoginMessageHandler(this);
    /**
     * Passed to every autoLoginForStart call made here.
     */
    Handler authHandler = new LoginResultHandler(
            this);
	CheckBox dontWarnCheckBox;

	private com.obletec.bplusc.presenter.UploadAppActivePresenter aoiTokenPresenter;
	com.obletec.bplusc.presenter.UploadAppActivePresenter subscriptionPresenter;
    /**
     * Reply channel shared by the description, app-active and terminal-info presenters.
     */
    public Handler uiHandler = new TaskMessageHandler(this);

	Handler retryHandler = new StatusMessageHandler(this);
	com.obletec.bplusc.bookshelf.ReceiveRewardTask receiveRewardTask;

	Handler personalDataHandler = new ResultMessageHandler(
	        this);

	/**
	 * Receives message 777 that startDialogTask posts 1500 ms after showing the reward animation.
	 */
	private Handler timeoutHandler = new TaskRetryHandler(
	        this);

	/**
	 * Field initializers run before this body, so uiHandler already exists when the presenters
	 * below receive it. LoginModel.initialize is called before the LoginModel instance is fetched
	 * and kept in loginManager.
	 */
	private LocalLoginUtil() {
		loadingStatus = -1;
		initialized = true; 
		if (NetState.getInstance().isConnected()) {
			mLoginSuccessDestinate = LOGIN_SUCCESS_DESTINATE_NEXT_LOGIN;
		} else {
			mLoginSuccessDestinate = LOGIN_SUCCESS_DESTINATE_NEXT_CALLBACK;
		}

		LoginModel.initialize(HttpUtils.getContext());
		loginManager = LoginModel.getInstance(AppConfig
				.getAppContext());

		AppConfig.getAppContext();
		descriptionPresenter = new com.obletec.bplusc.presenter.GetDescriptionsPresenter(uiHandler);
		AppConfig.getAppContext();
		aoiTokenPresenter = new com.obletec.bplusc.presenter.UploadAppActivePresenter(uiHandler);
		
		AppConfig.getAppContext();
		subscriptionPresenter = new com.obletec.bplusc.presenter.UploadAppActivePresenter(uiHandler);
	}

	/**
	 * Called when the automatic authentication succeeded. While an
	 * authentication started by {@link #beginAuthenticate()} is pending, only
	 * the status is remembered.
	 */
	final void onAuthenticateSuccess() {
		Logger.debug(tag, "authenticateSuccess, mLoadingStatus = " + loadingStatus);
		// A login started by beginAuthenticate only records success as status 1;
		// dispatchLoadingStatus later routes it.
		if (loadingStatus == 0) {
			loadingStatus = 1;
		} else {
			// Intents flagged isPushInf keep the login dialog open while routing starts.
			if (pendingIntent != null) {
				if (!pendingIntent.getBooleanExtra(
						"isPushInf", false)) {
					dismissLoginDialog();
				}
			}
			startIntentActivity();
		}
	}

	/**
	 * With status 0 no caller is waiting, so the failure is not recorded: status drops to -1 and
	 * the next dispatch starts a fresh login. Otherwise the dialogs close and, when an activity is
	 * current, a failure alert is shown on the main activity with the result code.
	 */
	void authenticateFailed(int resultCode) {
		Logger.debug(tag, "authenticateFailed, resultCode is " + resultCode
				+ ", mLoadingStatus is " + loadingStatus);
		if (loadingStatus != 0) {
			dismissLoginDialog();
			if (CMActivity.getCurrentActivity() != null) {
				Logger.error("login_trace", "AlertDialogForLogin.PROGRESS_FINISH_FIALED  04");
				LoginAlertDialogs.showLoginFailedAlert(LocalMainActivity.getInstance(),
						resultCode, loginHandler);
			}
		} else {
			loadingStatus = -1;
		}
	}

	/**
	 * Request code 1 is the optional upgrade dialog; recorded as status 2 while
	 * beginAuthenticate's login is pending.
	 */
	void onUpgradeRequired() {
		if (loadingStatus != 0) {
			dismissLoginDialog();
			showUpgradeDialog(1);
		} else {
			loadingStatus = 2;
		}
	}

	/**
	 * Forced upgrade first runs the success path, so routing to the destination still happens,
	 * then shows dialog type 2. While pending it is recorded as status 3.
	 */
	void onForceUpgradeRequired() {
		if (loadingStatus != 0) {
			onAuthenticateSuccess();
			showUpgradeDialog(2);
		} else {
			loadingStatus = 3;
		}
	}

	/**
	 * Offline result closes progress UI and shows the offline dialog when an activity is current;
	 * recorded as status 4 while pending.
	 */
	void onOfflineLogin() {
		if (loadingStatus != 0) {
			dismissLoginDialog();
			if (CMActivity.getCurrentActivity() != null) {
				LoginAlertDialogs.showOfflineDialog(CMActivity
						.getCurrentActivity(), loginHandler);
			}
		} else {
			loadingStatus = 4;
		}
	}

	/**
	 * The callback is notified at most once and then dropped, so a later failure or success cannot
	 * reach it again.
	 */
	final void onLoginFailed() {
		pendingIntent = null;
		if (loginCallback != null) {
			loginCallback.loginFailed();
			loginCallback = null;
		}
	}

	/**
	 * This method is intended for show upgrade dialog according to several
	 * requestCode
	 * 
	 * @param requestCode
	 *            The integer type, the dialog type and request code for the
	 *            upgrade dialog.
	 * */
	final void showUpgradeDialog(int requestCode) {
        CMActivity activity = CMActivity.getCurrentActivity();
        if (activity == null)
            return;

        // Remembered even when the dialog is shown now, so resumeUpgradeDialog always has the
        // latest code.
        pendingResultCode = requestCode;

        // No second UpgradeDialog is started while one is active. Before the welcome screen has
        // been shown the launch is only deferred, and the request code doubles as the activity
        // request code.
        if (!UpgradeDialog.instanceActive) {
            if (LocalMainActivity.getInstance()
				        .hasShownWelcomeFlag()) {
                upgradePending = false;
                Intent intent = new Intent(activity, UpgradeDialog.class);
                intent.putExtra(UpgradeDialog.dialogTypeKey, requestCode);
                ((Activity) activity).startActivityForResult(intent, requestCode);
            } else {
                upgradePending = true;
            }
        }
        return;
	}
	
    /**
     * Replays a deferred upgrade dialog; showUpgradeDialog clears the flag once it actually
     * launches.
     */
    public final void resumeUpgradeDialog() {
        if (upgradePending) {
            showUpgradeDialog(pendingResultCode);
        }
    }

	/**
	 * This method handles the result code returned by the upgrade dialog.
	 * 
	 * @param resultCode the result code returned from upgrade
	 * */
	public final void onUpgradeDialogResult(int resultCode) {
		Logger.debug(tag, "onActivityResult resultCode=" + resultCode);
        // Dismissing the upgrade fails the login for the callback, and up to date continues
        // routing; resultFailed leaves everything as it is.
        if (resultCode == UpgradeDialog.resultDismissed) {
			onLoginFailed();
        } else if (resultCode == UpgradeDialog.resultUpToDate) {
			startIntentActivity();
		} else if (resultCode == UpgradeDialog.resultFailed) {
		}
		return;
	}

	private void startIntentActivity() {
		Logger.debug(tag, "startIntentActivity, mLoginSuccessDestinate = "
				+ mLoginSuccessDestinate);
		// Resetting first means any later dispatchLoadingStatus treats the login as idle instead
		// of replaying this result.
		loadingStatus = -1;

		if (mLoginSuccessDestinate == LOGIN_SUCCESS_DESTINATE_NEXT_LOGIN) {
			// The start's sign-in is done: the client settings are asked for (push switch and others).
			requestDescriptions();
			if(LocalMainActivity.getInstance() != null){
				if(NetState.getInstance().isConnected()) {
					LocalMainActivity.getInstance().showBookShelfOrBookStore();
				} else {// 如果在无网络的情况下回到程序,则书城时候自动切换到书架,底部进入书城的时候不切换
					if(LocalMainActivity.getInstance().isBookStoreMode())
						LocalMainActivity.getInstance().showBookShelf();
				}
			}
		} else if (mLoginSuccessDestinate == LOGIN_SUCCESS_DESTINATE_NEXT_BOOKSTORE) {
			LocalMainActivity.getInstance().showBookStore(true);
		} else if (mLoginSuccessDestinate == LOGIN_SUCCESS_DESTINATE_STORE) {
			LocalMainActivity.getInstance().showBookStoreBottom();
		} else if (mLoginSuccessDestinate == LOGIN_SUCCESS_DESTINATE_FROM_SEARCH) {
			LocalMainActivity.getInstance().showBookStoreFromSearch();
		} else if (mLoginSuccessDestinate == LOGIN_SUCCESS_DESTINATE_NEXT_INTENT) {
			// Destination 2 has three early exits. Needing user permission starts the
			// login-for-result flow, and RecentlyReadMoreActivity is started for result with
			// request code 37. jump_upgrade only closes the wake-up dialog without starting the
			// intent. A null pendingIntent falls through to the callback branch below.
			if (pendingIntent != null) {
                if (pendingIntent.getBooleanExtra(needUserPermissionKey, false)) {
                    LoginManager.loginForResult(CMActivity.getCurrentActivity() != null ? CMActivity.getCurrentActivity() : LocalMainActivity.getInstance(), loginListener);
                    return;
                }
                final String clsName = pendingIntent.getComponent().getClassName();
                if (clsName.contains("RecentlyReadMoreActivity")) {
                    CMActivity.getCurrentActivity().startActivityForResult(pendingIntent,
                            37);
                    dismissLoginDialog();
                    return;
                }
				if (!pendingIntent.getBooleanExtra(
						"jump_upgrade", false)) {
					// Starting the intent is attempted from the current activity, else from the
					// main activity; any exception is only printed.
					try {
						dismissLoginDialog();
						if (CMActivity.getCurrentActivity() != null) {
							CMActivity.getCurrentActivity().startActivity(
									pendingIntent);
						} else {
							LocalMainActivity.getInstance().startActivity(
									pendingIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					SMS_wakeup.dismissDialog();
				}
				return;
			}
		}

		// Reached for every destination except a non-null intent. Without user permission the
		// callback is kept and the permission login runs first; with permission it gets
		// loginSuccess exactly once.
		if (loginCallback != null) {
		    if (!LoginModel.hasUserPermission()) {
		        LoginManager.loginForResult(CMActivity.getCurrentActivity() != null ? CMActivity.getCurrentActivity() : LocalMainActivity.getInstance(), loginListener);
		    } else {
		        loginCallback.loginSuccess();
		        loginCallback = null;
		    }
		}
	}

    /**
     * This method is intended for handle startIntent for pendingIntent if auto
     * login successfully
     * 
     * @param intent The intent to start after login
     */
    public final void handleIntent(Intent intent) {
        pendingIntent = intent;
        loadingStatus = -1;
        // Offline, no login is attempted and only the wake-up dialog closes, although
        // pendingIntent is still replaced. A null intent routes to the start-login destination.
        if (NetState.getInstance().isConnected()) {
            if (pendingIntent != null) {
                mLoginSuccessDestinate = LOGIN_SUCCESS_DESTINATE_NEXT_INTENT;
            } else if (NetState.getInstance().isConnected()) {
                mLoginSuccessDestinate = LOGIN_SUCCESS_DESTINATE_NEXT_LOGIN;
            }
            LoginModel.getInstance().autoLoginForStart(authHandler);
        } else {
            SMS_wakeup.dismissDialog();
        }
    }
    
    /**
     * Status 0 is set before the login starts, so outcomes that arrive before a caller asks for
     * login are recorded instead of acted on.
     */
    public final void beginAuthenticate()
	{
        loadingStatus = 0;
		LoginModel.getInstance(HttpUtils.getContext()).autoLoginForStart(authHandler);
	}
	
	public final void setLoadingStatus(int loadingStatus) {
		this.loadingStatus = loadingStatus;
	}
	
	/**
	 * The destination is taken as given, for example 2 from startLoginWithDialog; the callback is
	 * cleared so only the intent path can react.
	 */
	public final void startLoginWithIntent(Intent intent,
			int startLoginWithIntent) {
		pendingIntent = intent;
		mLoginSuccessDestinate = startLoginWithIntent;
		this.loginCallback = null;
		dispatchLoadingStatus();
	}

	/**
	 * This method is intended for open login procedure, showing the loading
	 * dialog or the status dialog depending on the current loading status
	 * 
	 * @param callback
	 *            The type is LoginCallback
	 * */
	public final void startLoginWithCallback(LoginCallback callback) {
		this.loginCallback = callback;
		mLoginSuccessDestinate = LOGIN_SUCCESS_DESTINATE_NEXT_CALLBACK;
		pendingIntent = null;
		dispatchLoadingStatus();
	}

	/**
	 * Example: beginAuthenticate sets 0, then onUpgradeRequired records 2. A later
	 * startLoginWithCallback lands in case 2, which closes the connecting dialog and shows upgrade
	 * dialog 1. Values outside -1 to 4 do nothing.
	 */
	private void dispatchLoadingStatus() {
		Logger.error(tag, "mLoadingStatus = " + loadingStatus);
		switch (loadingStatus) {
		case -1:
		    // Already authenticated, so routing happens at once; otherwise a login starts, and the
		    // loading fragment is only added when the connecting dialog is not already on screen.
		    if(LoginModel.isAuthenticated()) {
		            startIntentActivity();
		    }else {
    			if(!isConnectDialogShowing())
    			{
                    showLoadingDialog();
                    loginManager.autoLoginForStart(authHandler);
    			}else {
    			    loginManager.autoLoginForStart(authHandler);
			    }
		    }
			break;
		case 0:
			// The login is still in flight; setting -1 makes its outcome act immediately instead
			// of being recorded, so only the progress UI is needed here.
			loadingStatus = -1;
			if(!isConnectDialogShowing())
			{
                showLoadingDialog();
			}
			break;
		case 1:
			dismissConnectDialog();
			startIntentActivity();
			break;
		case 2:
			dismissConnectDialog();
			showUpgradeDialog(1);
			break;
		case 3:
			dismissConnectDialog();
			showUpgradeDialog(2);
			break;
		case 4:
			dismissConnectDialog();
			if (CMActivity.getCurrentActivity() != null) {
				LoginAlertDialogs.showOfflineDialog(CMActivity
						.getCurrentActivity(), loginHandler);
			}
			break;
		}
	}
	
	/**
	 * This method is called for dismiss login
	 * */
	public final void dismissLoginDialog() {
		// Clears all three kinds of progress UI: the loading fragment, the connecting dialog and
		// the wake-up dialog.
		if (loadingFragment != null) {
			loadingFragment.setCancelled(true);
            loadingFragment.cancelLoading();
            loadingFragment = null;
        }
        dismissConnectDialog();
        SMS_wakeup.dismissDialog();
    }

    
    /**
     * This method is called to cancel loading if close login
     * */
    public final void cancelLoadingDialog() {
        if(loadingFragment != null){
            loadingFragment.setCancelled(true);
        }
    }

	/**
	 * This method is intended for upload terminal information and the push
	 * client id token
	 * */
	public final void uploadTerminalInfo() {
	    PhoneStateManager.getInstance();
		Logger.error("uploadTerminalInfo","MIEI:" + PhoneStateManager.getCachedImsi());
		// Nothing is uploaded without the main activity, since screen size comes from its display.
		// Resolution is height then width, for example "1920*1080".
		if(LocalMainActivity.getInstance() != null){
			DisplayMetrics dm = new DisplayMetrics();
			LocalMainActivity.getInstance().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			int widthPixel = dm.widthPixels;
			int heightPixel = dm.heightPixels;

			List<TerminalInfo> terminalInfoList = new ArrayList<TerminalInfo>();
			TerminalInfo terminalInfo = new TerminalInfo();
			terminalInfo.setScreenHeight(String.valueOf(heightPixel));
			terminalInfo.setScreenWidth(String.valueOf(widthPixel));
			terminalInfo.setResolution(String.valueOf(heightPixel) + "*"
					+ String.valueOf(widthPixel));
			terminalInfo.setUserAgent(AppConfig.getUserAgent());
			terminalInfo.setTerminalId(HttpUtils.getTerminalId());
            terminalInfo.setImei(PhoneStateManager.getInstance().getCachedImsi());
			terminalInfo.setMemTotal(AppConfig.getMemTotal());
			terminalInfo.setImsi(PhoneStateManager.getInstance().getImsi());
			terminalInfo.setManufacturer(Build.MANUFACTURER);
			terminalInfo.setModel(Build.MODEL);
			terminalInfo.setOsName("Android");
			terminalInfo.setUserAgent(AppConfig.getUserAgent());
			terminalInfo.setOsVersion(Build.VERSION.RELEASE);
			try {
				// A clone goes into the list; if cloning fails the list is sent empty.
				terminalInfoList.add((TerminalInfo) terminalInfo.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			HttpUtils.getContext();
			// A new presenter replaces the previous one on each call, and the reply comes back
			// through uiHandler.
			terminalInfoPresenter = new com.obletec.bplusc.presenter.UploadTerminalInfoPresenter(uiHandler);
			Bundle bundle = new Bundle();
			bundle.putSerializable("terminalInfo",
					(Serializable) terminalInfoList);
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("x-obletec-msisdn", LoginModel
					.getDymPwdKey());
			bundle.putSerializable("hesders", (Serializable) headers);
			terminalInfoPresenter.send(bundle);
			Context context = HttpUtils.getContext();
			
			// [start] 上传AOI Token
			
			String uid = AppPreferences.getUserId();
			// The push client id is cached in preferences; only when empty is the push SDK asked,
			// and a non-empty answer is cached for next time.
			String cid = AppPreferences.getGexinCid();
			
			if (TextUtils.isEmpty(cid)) {
				ClientidInfo id = com.igexin.client.SdkClient.getInstance().getClientInfo(context);

				if (id != null) {
					cid = id.getClientId();
				}
				Logger.info(tag, "GET_CID FROM SDK " + cid);
				if (!TextUtils.isEmpty(cid)) {
					AppPreferences.setGexinCid(cid);
				}

			}
			Logger.info(tag, "CHECK VALUES ");
			Logger.info(tag, "AUTHENTICATE "
					+ (LoginModel.isAuthenticated() ? "PASS" : "NOT PASS"));
			Logger.info(tag, "UID " + uid);
			Logger.info(tag, "CID " + cid);
			Logger.info(tag, "TYPE GET_CID");
			Logger.info(tag,"sendSaveAoiToken true");
			PushMessageHandler pushHandler = new PushMessageHandler(this, context);
			
			SaveAOITokenPresenter presenter = new SaveAOITokenPresenter(pushHandler);
			Bundle info = new Bundle();
			if (TextUtils.isEmpty(cid)) {
				cid = "00000000000000000000000000000000";
			}
			info.putString("token", cid);
			// Msisdn.read loads the value from the context before Msisdn.get returns it.
			Msisdn.read(context);
			info.putString("msisdn", Msisdn.get());
			
			presenter.send(info);
			if(!StringUtils.isEmpty(cid)&&!TextUtils.isEmpty(LoginModel.getUserId())){
				// The parentheses make CODE_OFFSET_EVENT + 1 add numerically before it is appended
				// to the prefix as text.
				String contentDesc = AppConstants.CODE_PREFIX+""+(AppConstants.CODE_OFFSET_EVENT+1);
				String eventParameter = "Type =2 UID = " + AppPreferences.getUserId()
						+ " CID = " + AppPreferences.getGexinCid();
				ErrorInfo errorInfo = new ErrorInfo("Service",
						contentDesc);
				TrackLogger.getInstance().logInfo(errorInfo,
						eventParameter);
			}
			// [end] 上传AOI Token

		}
		
		
	}

	/**
	 * Nothing is tracked for login type 4. Result 0 logs upload code +5, -1 logs +6, and any other
	 * value logs +7.
	 */
	static void handleGetUploadTerminalInfo(int result, String response) {
		Logger.error("uploadTerminalInfo", "handleGetUploadTerminalInfo");
		if (LoginModel.getInstance(HttpUtils.getContext()).getLoginType() != 4) {
			if (result == 0) {
				String contentDesc = String.valueOf(AppConstants.CODE_PREFIX)
						+ (AppConstants.CODE_OFFSET_UPLOAD + 5);
				String eventParameter = "UploadTerminalInfo success " + result;
				TrackLogger trackLogger = TrackLogger.getInstance();
				AppConfig.getAppContext();
				trackLogger.logInfo(new ErrorInfo("Service", contentDesc), eventParameter);
				if (response != null) {
					String lastImei = ImeiReader.readImei(HttpUtils.getContext(), response);
					HttpUtils.setTerminalInfoResult(response);
					PhoneStateManager.getInstance();
					String curImei = PhoneStateManager.getCachedImsi();
					Logger.error("uploadTerminalInfo", "lastMIEI:" + lastImei + "curImei:" + curImei);
					// The IMEI stored in the response is compared with the current cached value.
					// For example "A1" against "B2" sets imeiChanged true, while an empty, null or
					// equal stored value sets it false.
					if (lastImei != null && !"".equals(lastImei) && !lastImei.equals(curImei)) {
						Logger.error("LocalLoginUtil", "get last IMEI:" + lastImei + "current IMEI:" + curImei);
						AppPreferences.setImeiChanged(true);
					} else {
						AppPreferences.setImeiChanged(false);
					}
				}
			} else if (-1 == result) {
				String contentDesc = String.valueOf(AppConstants.CODE_PREFIX)
						+ (AppConstants.CODE_OFFSET_UPLOAD + 6);
				String eventParameter = "UploadTerminalInfo failed result:" + result;
				TrackLogger trackLogger = TrackLogger.getInstance();
				AppConfig.getAppContext();
				trackLogger.logInfo(new ErrorInfo("Service", contentDesc), eventParameter);
			} else {
				String contentDesc = String.valueOf(AppConstants.CODE_PREFIX)
						+ (AppConstants.CODE_OFFSET_UPLOAD + 7);
				String eventParameter = "UploadTerminalInfo failed result:" + result;
				TrackLogger trackLogger = TrackLogger.getInstance();
				AppConfig.getAppContext();
				trackLogger.logInfo(new ErrorInfo("Service", contentDesc), eventParameter);
			}
		}
	}

	public static void doNothing() {

	}

	private boolean isConnectDialogShowing(){
	    if (connectingDialog != null && connectingDialog.isShowing())
            return true;
	    
	    return false;
	}
	
	/*
	 * CLOSE CONNNECTING UI
	 */
	private void dismissConnectDialog(){
	    if(connectingDialog != null && connectingDialog.isShowing())
	        connectingDialog.dismiss();
	}

	/**
	 * Shows the loading fragment unless the current activity is finishing.
	 */
	public final void showLoadingDialog() {
		try {
			CMActivity currentActivity = CMActivity.getCurrentActivity();
			if (currentActivity == null || !currentActivity.isFinishing()) {
				// An earlier fragment is cancelled before being replaced, so only one loading
				// fragment is kept.
				if (loadingFragment != null) {
					loadingFragment.cancelLoading();
				}
				loadingFragment = new LoadingDialogFragment(loginHandler);
				loadingFragment.setCancelled(false);
				if (!loadingFragment.isAdded()) {
					FragmentTransaction transaction = currentActivity
							.getSupportFragmentManager().beginTransaction();
					transaction.add(loadingFragment, "loading");
					// commitAllowingStateLoss lets the fragment be added even after the activity
					// saved its state, where commit would throw.
					transaction.commitAllowingStateLoss();
				}
			}
		} catch (Exception e) {
			// On any failure the reference is dropped, so later dismiss calls do not act on a
			// fragment that was never added.
			e.printStackTrace();
			loadingFragment = null;
		}
	}

    /**
     * A null context falls back to the current activity. The shared bookstore dialog layout is
     * reused with its title and divider hidden and the don't-warn row shown, and its content
     * margins come from dimension resources.
     */
    public final void showCloudPrompt(Context context) {
        if (context == null) {
            context = CMActivity.getCurrentActivity();
        }
        String errorNumber = String.valueOf(AppConstants.CODE_PREFIX)
                + (AppConstants.CODE_OFFSET_EVENT + 24);
        TrackLogger
                .getInstance()
                .logEvent(new ErrorInfo("Service", errorNumber),
                        null, ImeiReader.imei);
        
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.bookstore_dialog, null);
        TextView textTitle = (TextView) contentView
                .findViewById(R.id.TitleText);
        
        textTitle.setText(R.string.offline_download_title);
        textTitle.setVisibility(View.GONE);
        // 云端提示内容
        LinearLayout BkContentLyout = (LinearLayout) contentView
                .findViewById(R.id.DialogLinearLayout);
        TextView textContent = (TextView) contentView
                .findViewById(R.id.DialogText);
        Resources resources = context.getResources();
        textContent.setTextColor(ResourceHelper.getColor(R.color.content_text_color));

        textContent.setText(resources.getString(R.string.cloud_sys_prompt));
        LinearLayout lineLayout = (LinearLayout) contentView
                .findViewById(R.id.line_layout);
        lineLayout.setVisibility(View.GONE);

        // 不再提醒
        RelativeLayout BKCheckbox = (RelativeLayout) contentView
                .findViewById(R.id.DialogLinearLayout_checkbox);

        BKCheckbox.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams tagParms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParms.topMargin = (int) resources
                .getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom);
        tagParms.bottomMargin = (int) resources
                .getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom_2);
        tagParms.leftMargin = (int) resources
                .getDimension(R.dimen.content_text_margin_left);
        tagParms.rightMargin = (int) resources
                .getDimension(R.dimen.content_text_margin_left);
        BkContentLyout.setLayoutParams(tagParms);
        TextView checkboxText = (TextView) contentView
                .findViewById(R.id.DialogText_checkbox);
        checkboxText.setText(R.string.cannot_warning_text);
        // Kept in a field instead of a local; the listener objects created below receive this
        // instance.
        dontWarnCheckBox = (CheckBox) contentView
                .findViewById(R.id.DialogImage_checkbox);
        BKCheckbox.setOnClickListener(new CheckboxToggleListener(this));

        CustomAlertDialog cloudDialog = new CustomAlertDialog(
                context, 2);
    	cloudDialog.setContentLayout(contentView);
        // Back does not close the dialog, and the cancel listener is attached only after show.
        cloudDialog.setCancelable(false);
        cloudDialog.setConfirmButton(R.string.button_confirm,
        		new CheckboxConfirmLoadingListener(this, cloudDialog));
        cloudDialog.setCancelButton(R.string.button_cancel,
                new CheckboxConfirmListener(this, cloudDialog));

		cloudDialog.show();
		cloudDialog.setOnCancelListener(new CheckboxCancelListener(this));

	}

	void handleGetDescription(int result, XmlDocument document) {
		// Settings change only on result 0. The screen switching at the end runs for every result.
		if (result == 0) {
			Context currentActivity = CMActivity.getCurrentActivity();
			if (currentActivity == null) {
				return;
			}
			new DescriptionParser();
			descriptionMap = (HashMap) DescriptionParser.parseDescriptions(document);
			loginState = (String) descriptionMap.get("pub_client_msg_push_switch");
			if (loginState == null) {
				loginState = "1";
			}
			// "0" stops the push client; otherwise it starts only when the user enabled push, and
			// isPushStarted is set.
			if (loginState != null && loginState.equals("0")) {
				Logger.error("geTui", "Close ge tui switch by server");
				com.igexin.client.SdkClient.getInstance().stop(AppConfig.getAppContext());
			} else if (AppPreferences.isPushEnabled()) {
				com.igexin.client.SdkClient.getInstance().init(AppConfig.getAppContext());
				AppConfig.isPushStarted = true;
			}
			String shareSwitch = (String) descriptionMap.get("pub_share_bc_page_id");
			// Sharing is turned off only by an explicit "0"; a missing value enables it.
			if (shareSwitch != null && shareSwitch.equals("0")) {
				AppPreferences.setShareEnabled(false);
			} else {
				AppPreferences.setShareEnabled(true);
			}
			String miguStatus = (String) descriptionMap.get("pub_subscription_bc_catalog_id");
			Logger.debug(tag, "handleGetDescription, miguStatus(pub_subscription_bc_catalog_id) is "
					+ miguStatus);
			// Enabled only for a non-empty value other than "0".
			if (!StringUtils.isEmpty(miguStatus) && !miguStatus.equals("0")) {
				AppConfig.setMiguEnabled(true);
			} else {
				AppConfig.setMiguEnabled(false);
			}
			if (descriptionMap.get("pub_subscription_magazine_news_id") != null) {
				currentActivity.sendBroadcast(new Intent(
						"NEWSPAPER_TAB_URL_AVAILABLEcom.andreader.prein"));
			}
			String freeChapterNum = (String) descriptionMap.get("pub_free_chapter_num");
			String showAdSwitch = (String) descriptionMap.get("pub_obletec_show_ad_switch");
			Logger.debug(tag, "freeChapterNum = " + freeChapterNum
					+ " obletecShowAdSwitch = " + showAdSwitch);
			int freeChapters = -1;
			// Applied only when both values are present. "10" and "1" give 10 free chapters and
			// ads on, which calls prepareAds. "abc" and "1" fail on the first parse, leaving -1
			// chapters and adSwitch 0.
			if (freeChapterNum != null && showAdSwitch != null) {
				int adSwitch = 0;
				try {
					freeChapters = Integer.parseInt(freeChapterNum);
					adSwitch = Integer.parseInt(showAdSwitch);
				} catch (Exception e) {
				}
				AppPreferences.setFreeChapterNum(freeChapters);
				AppPreferences.setObletecShowAdSwitch(adSwitch == 1);
				if (adSwitch == 1) {
					AdManager adManager = AdManager.getInstance();
					CMActivity.getCurrentActivity();
					adManager.prepareAds();
				}
			}
			String activeMinutes = (String) descriptionMap.get("pub_android_active_minutes");
			// Stored as received, including null when the key is missing.
			AppPreferences.setActiveMinutes(activeMinutes);
			Logger.error("desc_trace", "getdescription minutes: " + activeMinutes + "; "
					+ descriptionMap);
		}
		// When connected the shelf or store is shown whether or not the request succeeded,
		// provided the portal API is set. Offline, store mode falls back to the shelf.
		if (NetState.getInstance().isConnected() && result == 0) {
			if (!"".equals(AppConfig.getPortalApi())) {
				LocalMainActivity.getInstance().showBookShelfOrBookStore();
			}
		} else if (NetState.getInstance().isConnected()) {
			if (!"".equals(AppConfig.getPortalApi())) {
				LocalMainActivity.getInstance().showBookShelfOrBookStore();
			}
		} else if (LocalMainActivity.getInstance().isBookStoreMode()) {
			LocalMainActivity.getInstance().showBookShelf();
		}
	}

	/**
	 * Strips a fixed prefix: 7 characters for the magazine key, 5 for the others, so "abcde123"
	 * under another key gives "123". Missing keys or values too short for the cut return "".
	 */
	public final String getDescriptionValue(String key) {
		if (descriptionMap.get(key) != null) {
			try {
				if("pub_subscription_magazine_news_id".equals(key)) {
				    return ((String) descriptionMap.get(key)).substring(7);
				}else {
				    return ((String) descriptionMap.get(key)).substring(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * Eight keys are requested. handleGetDescription reads all but pub_rechargeable_bc_id, which
	 * is reachable only through getDescriptionValue.
	 */
	public final void requestDescriptions() {
		Bundle bundle = new Bundle();
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("pub_subscription_magazine_news_id");
		keys.add("pub_rechargeable_bc_id");
		keys.add("pub_client_msg_push_switch");
		keys.add("pub_share_bc_page_id");
		keys.add("pub_subscription_bc_catalog_id");
		keys.add("pub_free_chapter_num");
		keys.add("pub_obletec_show_ad_switch");
		keys.add("pub_android_active_minutes");
		bundle.putStringArrayList("keys", keys);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-login-type", "4");
		bundle.putSerializable("headers", headers);
		descriptionPresenter.send(bundle);
	}

	public final void requestPersonalData() {
		String url = AppConfig.appendAuthParam("http://wap.reader.example/rbc/p/personaldata.jsp?vt=9&cm="
				+ HttpUtils.getTerminalId());
		// Request id 200 is the value handlePersonalData checks in message.what.
		com.obletec.bi.core.boot.RequestTask request = new com.obletec.bi.core.boot.RequestTask(200, url, personalDataHandler);
		com.obletec.bi.core.boot.RequestManager.getInstance().addRequest(request);
	}

	/**
	 * Parses the member data and broadcasts an update; the member flag shows for a non-empty
	 * status other than "0" and hides otherwise, and only when the main activity exists.
	 */
	static void handlePersonalData(Message message) {
		if (message.what == 200 && message.obj != null) {
			byte[] data = (byte[]) message.obj;
			if (data != null) {
				ByteArrayInputStream stream = new ByteArrayInputStream(data);
				MemberInfoParser.getInstance().parse(stream);
				Intent intent = new Intent("action_local_member_updatecom.andreader.prein");
				AppConfig.getAppContext().sendBroadcast(intent);
				if (MemberInfo.getCurrent() != null
						&& !StringUtils.isEmpty(MemberInfo.getCurrent().getStatus())
						&& !MemberInfo.getCurrent().getStatus().equals("0")) {
					if (LocalMainActivity.getInstance() != null) {
						LocalMainActivity.getInstance().getMemberIndicator().showMemberFlag();
					}
				} else if (LocalMainActivity.getInstance() != null) {
					LocalMainActivity.getInstance().getMemberIndicator().hideMemberFlag();
				}
			}
		}
	}

	/**
	 * Types 1 and 2 show the same long toast on the current activity; other types show nothing.
	 */
	public static void showNetworkErrorToast(int errorType) {
		switch (errorType) {
		case 1:
			Toast.makeText(CMActivity.getCurrentActivity(),
					CMActivity.getCurrentActivity().getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(CMActivity.getCurrentActivity(),
					CMActivity.getCurrentActivity().getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A one-time dialog runs while a first-run preference flag is set on that system. The reward
	 * animation is shown and registered as the task's listener, and message 777 reaches
	 * timeoutHandler 1500 ms later.
	 */
	public final void startDialogTask(String lease) {
        if(AppPreferences.isFirstSettingMiui() && MiuiHelper.getInstance().isMiui()) {
            MiuiHelper.getInstance().showMiuiDialog(CMActivity.getCurrentActivity());
            AppPreferences.setFirstSettingMiui(false);
        }
	     connectDialog = new com.obletec.bplusc.view.CoinsFallView(CMActivity.getCurrentActivity());
	     connectDialog.show();
	     receiveRewardTask = new com.obletec.bplusc.bookshelf.ReceiveRewardTask(lease);
	     receiveRewardTask.setListener(connectDialog);
	     timeoutHandler.sendEmptyMessageDelayed(777, 1500);
    }

	/**
	 * Shows the offline dialog when there is no network, otherwise shows the
	 * connecting dialog and starts the login for the given intent.
	 */
    public final void startLoginWithDialog(Context context, Intent intent) {
        pendingIntent = intent;
        if (!NetState.getInstance().isConnected()) {
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.dns_dialog_content, null);
            TextView offlineText = (TextView) contentView
                    .findViewById(R.id.alert_offline_text);
            offlineText.setText(new SpannableString(context
                    .getString(R.string.login_fail_text1)));
            offlineText.setMovementMethod(LinkMovementMethod.getInstance());
            TextView dnsText = (TextView) contentView
                    .findViewById(R.id.alert_dns_text);
            dnsText.setVisibility(View.VISIBLE);
            SpannableString dnsString = new SpannableString(
                    context.getString(R.string.login_fail_text2));
            // The span covers characters 5 to 8 of the string with flag 18,
            // Spanned.SPAN_INCLUSIVE_INCLUSIVE; the string must have at least 9 characters or
            // setSpan throws.
            dnsString.setSpan(new OfflineNetworkSpan(this, context), 5, 9, 18);
            dnsText.setText(dnsString);
            dnsText.setMovementMethod(LinkMovementMethod.getInstance());
            TextView titleText = (TextView) contentView
                    .findViewById(R.id.alert_offline_title_text);
            if (offlineText != null) {
                offlineText.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
            }
            if (dnsText != null) {
                dnsText.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
            }
            if (titleText != null) {
                titleText.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
            }
            CustomAlertDialog offlineDialog = new CustomAlertDialog(context, 2);
            offlineDialog.hideTitle();
            offlineDialog.setContentLayout(contentView);
            offlineDialog.setConfirmButton(R.string.button_retry,
                    new DialogConfirmClickListener(this, offlineDialog));
            offlineDialog.setCancelButton(R.string.button_cancel,
                    new DialogCancelClickListener(this, offlineDialog));
            offlineDialog.setCancelable(false);
            offlineDialog.show();
        } else {
            // The non-cancelable connecting dialog is stored so dispatchLoadingStatus sees it
            // showing; the login then runs with destination 2, which starts the given intent.
            com.obletec.bplusc.view.LoadingDialog dialog = new com.obletec.bplusc.view.LoadingDialog(
                    context, false);
            dialog.setMessage(context.getString(R.string.alert_connect_netwrok));
            dialog.getDialog().setCancelable(false);
            dialog.setCancelCallback(new CancelCallback(this));
            connectingDialog = dialog;
            connectingDialog.show();
            startLoginWithIntent(intent, 2);
        }
    }
    
    public static boolean sessionFlag=false;
	
}
