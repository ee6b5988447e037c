/*
 * Starts a payment through the WX SDK from order fields in the launching intent and returns the
 * outcome to the caller. onCreate reads the fields and checks that the app is installed and
 * supports the API. If either check fails, it shows a one-button dialog with RESULT_CANCELED set.
 * Otherwise it sends a PayReq, and onResp builds the result URL and finishes. onPause and onResume
 * close the screen when the user comes back without an answer.
 */
package com.taltato.prein.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "wxpay";
	private IWXAPI api;
	private View dialogView;
	/**
	 * Package-private so the two dismiss listeners can close it before finishing.
	 */
	CustomAlertDialog dialog;

	private String appId = null;

	private String nonceStr = null;

	private String partnerId = null;

	private String prepayId = null;

	private String timestamp = null;

	private String sign = null;

	private String resultUrl = null;
	/**
	 * Set by onPause; any resume after a pause finishes the activity.
	 */
	private boolean isPaused = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info(TAG,"onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent=getIntent();
		appId=intent.getStringExtra("appid");
		nonceStr=intent.getStringExtra("noncestr");
		partnerId=intent.getStringExtra("partnerid");
		prepayId=intent.getStringExtra("prepayid");
		timestamp=intent.getStringExtra("timestamp");
		sign=intent.getStringExtra("sign");
		resultUrl=intent.getStringExtra("result_url");
		
		// The API object is bound to the app id from the intent, and the same id is registered and
		// sent in the request.
		api = WXAPIFactory.createWXAPI(this, appId);
		
		// One inflated layout serves both error dialogs: the title, title line, inner OK button
		// and divider are hidden, and only the content text changes.
		dialogView = LayoutInflater.from(WXPayEntryActivity.this).inflate(R.layout.wxpay_wxnotify_dialog, null);
		final TextView title = (TextView) dialogView.findViewById(R.id.cm_dialog_title);
		title.setVisibility(View.GONE);
		final LinearLayout line = (LinearLayout) dialogView.findViewById(R.id.cm_wx_dialog_title_line);
		line.setVisibility(View.GONE);
		final Button btnOk = (Button) dialogView.findViewById(R.id.single_btn_ok);
		btnOk.setVisibility(View.GONE);
		final ImageView divider = (ImageView) dialogView.findViewById(R.id.message_btn_divider_line);
		divider.setVisibility(View.GONE);
		dialog = new CustomAlertDialog(this, 0);		
		//判断是否安装微信，如果未安装给用户提示去安装
		if (!api.isWXAppInstalled()) {
			// RESULT_CANCELED is set before the dialog, so the caller sees a cancel when the
			// dialog's button finishes the activity.
			this.setResult(Activity.RESULT_CANCELED);
			TextView content = (TextView)dialogView.findViewById(R.id.wxpay_alertdialog_content);
			content.setText(R.string.wx_is_not_installed_forpay);
			dialog.setContentLayout(dialogView).setConfirmButton("", new NotInstalledDismissListener(this));
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			return;
		} 
		//判断当前微信的版本是否支持API
		if (!api.isWXAppSupportAPI()) {
			this.setResult(Activity.RESULT_CANCELED);
			TextView content = (TextView)dialogView.findViewById(R.id.wxpay_alertdialog_content);
			content.setText(R.string.wxpay_alert_version_content);
			dialog.setContentLayout(dialogView).setConfirmButton("", new VersionMismatchDismissListener(this));
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			return;
		}
		api.registerApp(appId);
		// handleIntent lets the SDK deliver a response carried by the launching intent to onReq or
		// onResp.
		api.handleIntent(getIntent(), this);
		
		
			Logger.info(TAG,"sendPayReq");
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.timeStamp = timestamp;
			// packageValue is the fixed value "Sign=WXPay"; the other fields go out as received,
			// and a missing extra stays null.
			req.packageValue = "Sign=WXPay";
			req.sign = sign;
			Logger.info("wxpay","----sendPayReq()appid------"+appId);
			Logger.info("wxpay","----sendPayReq()noncestr------"+nonceStr);
			Logger.info("wxpay","----sendPayReq()partnerid------"+partnerId);
			Logger.info("wxpay","----sendPayReq()prepayid------"+prepayId);
			Logger.info("wxpay","----sendPayReq()timestamp------"+timestamp);
			Logger.info("wxpay","----sendPayReq()packageValue------"+req.packageValue);
			Logger.info("wxpay","----sendPayReq()sign------"+sign);
			api.sendReq(req);
			isPaused = false;
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.info(TAG,"onReq(BaseReq resp)");
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.info(TAG,"onResp(BaseResp resp1, errCode = " + resp.errCode);
		// Only pay responses set a result, but every response finishes the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String url = resultUrl;
			int retCode = resp.errCode;
			Intent intent = new Intent();
			// Only ERR_OK gives retCode=0; every other code gives retCode=1, and a user cancel
			// also adds iscancle "2". Example: result_url "x?id=5" becomes "x?id=5&retCode=0" on
			// success, and a null result_url becomes "null&retCode=1".
			switch (retCode) {
			case BaseResp.ErrCode.ERR_COMM:
				intent.putExtra("result_url", url + "&retCode=1");
				break;
			case BaseResp.ErrCode.ERR_OK:
				intent.putExtra("result_url", url + "&retCode=0");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				intent.putExtra("result_url", url + "&retCode=1");
				intent.putExtra("iscancle", "2");
				break;
			default:
				intent.putExtra("result_url", url + "&retCode=1");
				break;
			}
			// RESULT_OK is returned for failures too, so the caller must read retCode from
			// result_url.
			setResult(RESULT_OK, intent);
		}
		finish();
		Logger.info(TAG,"WXPayEntryActivity....finish...end");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.info(TAG,"onNewIntent");
		super.onNewIntent(intent);
		// setIntent keeps getIntent current before the SDK parses the new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onResume() {
		Logger.info(TAG,"onResume...isPaused..." + isPaused);
		// Returning after a pause finishes the activity, so it closes even when no onResp arrives.
		if (isPaused) {
			finish();
			Logger.info(TAG,"finish WXPayEntryActivity in method onResume...");
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		Logger.info(TAG,"onPause...isPaused..." + isPaused);
		isPaused = true;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Logger.info(TAG,"onDestroy");
		super.onDestroy();
	}
}
