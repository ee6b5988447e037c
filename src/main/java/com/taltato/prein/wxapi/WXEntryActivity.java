/*
 * Bridges the app and WeChat in one short-lived activity. A share start reads the share fields
 * from the intent, starts one request for each missing piece through shareHandler, opens a loading
 * dialog, and once nothing is awaited sendToWeixin builds a web-page message. WeChat's answer
 * comes back through onNewIntent or onCreate to onResp. For sign-in, the code goes to
 * WxTokenRequester, and parseAccessToken, parseUserInfo and postWxLogin turn the replies into the
 * bundle handed to LoginActivity.
 */
package com.taltato.prein.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.presenter.DownloadImagePresenter;
import com.obletec.bplusc.presenter.FeedbackSharePresenter;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.share.FeedbackShareDataModel;
import com.obletec.bplusc.share.RecommendationDataModel;
import com.obletec.bplusc.share.RecommendationParser;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for WeChat sharing and sign-in. Started by the share dialog, it gathers what the
 * share still lacks (summary, short link, cover) and sends the page to WeChat. Started by WeChat
 * with a response, it reports the share or turns the sign-in code into a token and user info
 * that it hands to the login screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/** Extra naming the ShareType, which also marks a start from the share dialog. */
	public static final String shareTypeExtra = "wx_share_type";

	final String TAG = "WXEntryActivity";

	/**
	 * Created and registered in onCreate with the manifest's app id; onNewIntent and the share
	 * methods rely on it being set.
	 */
	private IWXAPI api;

	/** Set by finish, so replies that arrive afterwards are dropped. */
	boolean finishCalled = false;

	/** Replies still awaited before the share is sent. */
	int waitingRequestCount = 0;

	/**
	 * Taken from the share intent in startShare; when the description or URL is empty, a request
	 * is started to supply it.
	 */
	String shareDescription;
	String shareUrl;
	String coverUrl;
	private Bitmap coverThumb;
	private String shareTitle;
	private ShareType shareType;
	private String contentId;
	private String shareObj;
	private String bookType;

	private LoadingDialog waitingDialog;

	/**
	 * Each handler takes the replies of one group of requests: authHandler the token request
	 * started in onResp, shareHandler the summary, link and cover requests of startShare, and
	 * statHandler the share report of sendShareStat.
	 */
	final WxTokenRequester authRequest = new WxTokenRequester();
	Handler authHandler = new AuthResponseHandler(this);
	private Handler shareHandler = new ShareReplyHandler(this);
	private Handler statHandler = new ErrorCodeHandler(this);

	/**
	 * Sign-in results written by parseAccessToken; a reply that lacks a key keeps the earlier
	 * value.
	 */
	String accessToken;
	String refreshToken;
	String openId;
	private String expiresIn;
	private Bundle userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this comes straight
		// after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String appId = readWxAppId();
		api = WXAPIFactory.createWXAPI(this, appId, true);
		api.registerApp(appId);
		// A start by WeChat carries its response; a start by the share dialog carries the type.
		if (api.handleIntent(getIntent(), this)) {
			return;
		}
		// With neither a WeChat response nor a share type there is nothing to do, so the activity
		// closes.
		if (getIntent().getSerializableExtra(shareTypeExtra) == null) {
			finish();
			return;
		}
		startShare(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// WeChat's responses arrive here while the activity is running; setIntent makes getIntent
		// return the newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private String readWxAppId() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString("wx_app_id");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when the package lookup fails or the manifest has no meta-data.
		return "";
	}

	/**
	 * Starts one request for each thing the share lacks; the share goes out when the last reply
	 * is in, or at once when nothing is lacking.
	 */
	private void startShare(Intent intent) {
		// Checked first, so no request starts and no field is read when WeChat is not installed.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, R.string.wx_start_fail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		shareType = (ShareType) intent.getSerializableExtra(shareTypeExtra);
		shareTitle = intent.getStringExtra(IntentKeys.bookName);
		shareDescription = intent.getStringExtra(IntentKeys.content);
		shareUrl = intent.getStringExtra(IntentKeys.status);
		coverUrl = intent.getStringExtra(IntentKeys.extend);
		contentId = intent.getStringExtra("contentID");
		shareObj = intent.getStringExtra(IntentKeys.shareObj);
		bookType = intent.getStringExtra(IntentKeys.type);
		// Checked after the extras are read but before any request, so an offline start ends with
		// only a toast.
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(this, AppConfig.getServerResponseMessage("-1"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		int requests = 0;
		// A summary is fetched only when the intent gave none and there is a content id to ask
		// about.
		if (TextUtils.isEmpty(shareDescription) && !TextUtils.isEmpty(contentId)) {
			String url = AppConfig.appendAuthParam(
					"http://wap.reader.example/rbc/p/recommend.jsp?vt=9&bid=" + contentId);
			RequestManager.getInstance().addRequest(new RequestTask(118, url, shareHandler));
			requests++;
		}
		// With no link given, ShareLinkPresenter asks for one; shareChannel gives the same channel
		// that sendToWeixin turns into the scene.
		if (TextUtils.isEmpty(shareUrl)) {
			Bundle bundle = new Bundle();
			bundle.putString("actionType", "0");
			bundle.putString("shareObj", shareObj);
			bundle.putString("bid", contentId);
			bundle.putString("cid", intent.getStringExtra("chapterID"));
			bundle.putString("rtid", intent.getStringExtra(IntentKeys.rtid));
			bundle.putString("ppid", intent.getStringExtra(IntentKeys.ppid));
			bundle.putString("std", intent.getStringExtra(IntentKeys.std));
			bundle.putString("type", bookType);
			bundle.putString("shareType", shareChannel());
			bundle.putString("code", intent.getStringExtra(IntentKeys.code));
			new ShareLinkPresenter(shareHandler).send(bundle);
			requests++;
		}
		// The cover is downloaded only for an http URL whose cached copy is missing. Otherwise the
		// cached file, if there is one, becomes the thumbnail now. For example, an already cached
		// URL skips the download and adds nothing to requests.
		if (coverUrl != null && coverUrl.startsWith("http") && !FileUtils.fileExists(coverPath(coverUrl))) {
			Bundle bundle = new Bundle();
			bundle.putString("url", coverUrl);
			new DownloadImagePresenter(shareHandler, coverUrl).send(bundle);
			requests++;
		} else {
			cacheCoverImage(coverUrl);
		}
		// Set only after every request has started. With 0 the share goes out at once and no
		// dialog is shown; otherwise the dialog stays up while replies are awaited and can be
		// cancelled.
		waitingRequestCount = requests;
		if (requests == 0) {
			sendToWeixin();
		} else {
			waitingDialog = new LoadingDialog(this);
			waitingDialog.setCancelCallback(new CancelListener(this));
			waitingDialog.show();
		}
	}

	/** The share channel code: "1" the friends' timeline, "3" a friend. */
	private String shareChannel() {
		return shareType == ShareType.SHARE_TO_CROWD ? "1" : "3";
	}

	private static String coverPath(String url) {
		String fileName = StorageUtil.toFileName(url);
		// A URL that yields no file name maps to an empty path.
		return fileName == null ? "" : StorageUtil.getImageCacheDir() + fileName;
	}

	final void dismissWaitingDialog() {
		// The isShowing check lets finish call this whether the dialog was never shown or is
		// already dismissed.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	/** The summary from the recommendation JSON: the short one, else the long one. */
	final String parseRecommendJson(String json) {
		RecommendationParser parser = new RecommendationParser();
		parser.parse(json);
		RecommendationDataModel model = parser.getRecommendation();
		// When the JSON gives no recommendation, the current description is kept.
		if (model == null) {
			return shareDescription;
		}
		// An empty short summary falls through to the long one, which may itself be empty.
		return !TextUtils.isEmpty(model.wapRecommend) ? model.wapRecommend : model.longRecommend;
	}

	/** Reads the downloaded cover into a small thumbnail for the share. */
	final void cacheCoverImage(String url) {
		if (url == null || !FileUtils.fileExists(coverPath(url))) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(coverPath(url));
		if (bitmap != null) {
			// Scaled to exactly 100 by 100, so a 300 by 450 cover is squeezed, not cropped.
			coverThumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		}
	}

	final void sendToWeixin() {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = shareUrl;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = shareTitle;
		message.description = shareDescription;
		if (coverThumb != null) {
			message.setThumbImage(coverThumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in ms tags the request; WeChat's response carries the same transaction.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// SHARE_TO_CROWD posts to the timeline and every other type goes to a chat, matching
		// channel "1" or "3" from shareChannel.
		req.scene = shareType == ShareType.SHARE_TO_CROWD ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// When WeChat accepts the request, the activity stays open for its response; only a
		// refused send closes it here.
		if (!api.sendReq(req)) {
			Toast.makeText(this, R.string.wx_share_fail, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/** Reports a share that WeChat confirmed; the reply comes to ErrorCodeHandler. */
	final void sendShareStat() {
		// The report uses the same channel code that the share link request sent.
		FeedbackShareDataModel model = new FeedbackShareDataModel(shareChannel(), shareObj, bookType, contentId);
		Bundle bundle = new Bundle();
		bundle.putString("timestamp", model.getTimeStamp());
		bundle.putString("shareChannel", model.getShareChannel());
		bundle.putString("productid", model.getProductId());
		bundle.putString("shareObj", model.getShareObj());
		bundle.putString("objType", model.getObjectType());
		new FeedbackSharePresenter(statHandler).send(bundle);
	}

	/** "7071" asks for a new session and resends the report after it; anything else closes. */
	final void handleErrorCode(String errorCode) {
		if ("7071".equalsIgnoreCase(errorCode)) {
			// When dismissDialogs returns true, no new dialog is shown; either way, this code
			// leaves the activity open.
			if (!ErrorDialogManager.dismissDialogs(this)) {
				new ErrorDialogManager(this).showError(errorCode, new ResendListener(this));
			}
			return;
		}
		// Every other code ends the activity.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.info(TAG, "onReq type = " + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.info(TAG, "onResp type = " + resp.getType() + ", errCode = " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
				// A successful response with a code starts the token exchange, and the activity
				// stays open so authHandler can take the reply.
				authRequest.requestAccessToken(((SendAuth.Resp) resp).code, authHandler);
			} else {
				// On failure or cancel, the login screen, if it still exists, gets a null result.
				if (LoginActivity.getInstance() != null) {
					LoginActivity.getInstance().onWxAuthResult(null);
				}
				finish();
			}
		} else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// The activity is not closed here; it waits for the reply to the report.
			Toast.makeText(this, R.string.wx_share_success, Toast.LENGTH_SHORT).show();
			sendShareStat();
		} else {
			// A user cancel closes without a message; any other error shows a failure toast first.
			if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, R.string.wx_share_fail, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	/** Takes access_token, refresh_token, openid and expires_in where the reply has them. */
	final void parseAccessToken(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// Passing each field as the fallback keeps earlier values. A reply
			// {"access_token":"a","openid":"o"} replaces those two and leaves refreshToken and
			// expiresIn as they were.
			accessToken = object.optString("access_token", accessToken);
			refreshToken = object.optString("refresh_token", refreshToken);
			openId = object.optString("openid", openId);
			expiresIn = object.optString("expires_in", expiresIn);
		} catch (JSONException e) {
			Logger.error(TAG, "access token reply is no JSON");
		}
	}

	final void parseUserInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// Missing keys become empty strings. Only text that does not parse leaves userInfo
			// null, and then postWxLogin hands over null.
			userInfo = new Bundle();
			userInfo.putString("nickname", object.optString("nickname"));
			userInfo.putString("sex", object.optString("sex"));
			userInfo.putString("headimgurl", object.optString("headimgurl"));
		} catch (JSONException e) {
			Logger.error(TAG, "user info reply is no JSON");
			userInfo = null;
		}
	}

	/** Hands the token and user info to the login screen, which registers and logs in with them. */
	final void postWxLogin() {
		if (LoginActivity.getInstance() != null) {
			Bundle result = null;
			// Both a profile and a non-empty token are needed; otherwise the login screen gets
			// null, as for a failed sign-in.
			if (userInfo != null && !TextUtils.isEmpty(accessToken)) {
				// Copied so that the profile bundle itself does not get the token fields.
				result = new Bundle(userInfo);
				result.putString("openid", openId);
				result.putString("access_token", accessToken);
				result.putString("refresh_token", refreshToken);
				result.putString("expires_in", expiresIn);
			}
			LoginActivity.getInstance().onWxAuthResult(result);
		}
		finish();
	}

	@Override
	public void finish() {
		// Set before super.finish so later replies can see that the activity is closing; the
		// dialog is dismissed on every finish, including cancel and error paths.
		finishCalled = true;
		dismissWaitingDialog();
		super.finish();
	}
}
