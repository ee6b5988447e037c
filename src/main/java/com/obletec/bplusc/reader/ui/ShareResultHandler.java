/*
 * Routes network results for the share screen on the thread whose Looper it was created on, using
 * msg.what as the message type and arg1 as the server result code. Codes -1 and 7071 lead to
 * ErrorDialogManager with a retry callback, and -2 leads to a toast and finish, whatever the type.
 * Otherwise type 1 loads the share image, 115 parses the share URL, 64 reports the share outcome
 * and 17 rewrites the stored bound-platform flags. Toasts and dialogs use the static
 * activeInstance as their context, while state is read from and written to the held activity.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.parser.ShareLinkParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.layout.ErrorDialogManager;

import java.util.Hashtable;

final class ShareResultHandler extends Handler {
	final ShareWeiboActivity activity;

	ShareResultHandler(ShareWeiboActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int nHttpMsgType = msg.what;
		// The int code becomes text so it can be compared with the string codes below; for
		// example, arg1 = -2 becomes "-2".
		String responseMsg = String.valueOf(msg.arg1);
		// Type 0 only closes the progress dialog, before any code is checked.
		if (nHttpMsgType == 0) {
			this.activity.dismissProgressDialog();
			return;
		}
		if (responseMsg == null) {
			this.activity.dismissProgressDialog();
			return;
		} else {
			if (responseMsg.equals("-1")
					|| responseMsg.equalsIgnoreCase("7071")) {
				this.activity.dismissProgressDialog();
				// The error dialog is built only when dismissDialogs returns false; its callback
				// repeats the share request if login asks for a resend.
				if (!ErrorDialogManager.dismissDialogs(ShareWeiboActivity.activeInstance)) {
					ErrorDialogManager errorDlgBuilder = new ErrorDialogManager(
							ShareWeiboActivity.activeInstance);
					errorDlgBuilder.showError(responseMsg,
							new LoginRetryCallback(this));
				}
				return;
			} else if (responseMsg.equals("-2")) {
				this.activity.dismissProgressDialog();
				Toast.makeText(ShareWeiboActivity.activeInstance,
						AppConfig.getServerResponseMessage(responseMsg),
						Toast.LENGTH_SHORT).show();
				this.activity.finish();
				return;
			}
		}

		switch (nHttpMsgType) {
		case 1: {
			// When pendingShareUrl is already set, for example by an earlier type 1 or 115 result,
			// this result closes the progress dialog; otherwise it only sets the flag.
			if (this.activity.pendingShareUrl) {
				this.activity.dismissProgressDialog();
			}
			this.activity.pendingShareUrl = true;
			this.activity.loadShareImage(this.activity.bigLogoUrl);
			if (this.activity.shareBitmap != null && this.activity.shareBitmap.isRecycled()) {
				this.activity.shareBitmap.recycle();
			}
			this.activity.shareBitmap = ShareWeiboActivity.loadBitmap(this.activity.bigLogoUrl);
			break;
		}
		case 115: {
			if (this.activity.pendingShareUrl) {
				this.activity.dismissProgressDialog();
			}
			this.activity.pendingShareUrl = true;
			Object o = msg.obj;
			XmlDocument reponseDocument = (XmlDocument) o;
			if (reponseDocument != null) {
				ShareLinkParser parser = new ShareLinkParser();
				this.activity.shareUrl = ShareLinkParser.parseShareUrl(reponseDocument);
				Logger.info("ShareWeiboActivity", "mShareURL = "
						+ this.activity.shareUrl);
			}
			break;
		}
		case 64:// 分享请求返回消息
		{
			this.activity.dismissProgressDialog();
			if (responseMsg.equalsIgnoreCase("0")) {
				Toast.makeText(ShareWeiboActivity.activeInstance,
						R.string.sharewibo_success,
						Toast.LENGTH_SHORT).show();
				this.activity.finish();
			} else if (responseMsg.equalsIgnoreCase("9006")) {
				// 未绑定异常情况
				CustomAlertDialog alert = new CustomAlertDialog(ShareWeiboActivity.activeInstance,
						2);
				String message = activity.getString(R.string.platform_bind_affirm1);
				String plNameString = ShareWeiboActivity.getPlatformName(ShareWeiboActivity.activeInstance, activity.platformId);
				String bindMessageString = activity.getString(R.string.platform_bind_affirm2);
				// The prompt text is the two affirm strings around the platform name; confirm
				// continues the share in BSView, and cancel only closes the prompt.
				alert.setMessageText(message + plNameString + bindMessageString)
					.setConfirmButton(R.string.button_confirm, new ContinueShareClickListener(this, alert))
					.setCancelButton(R.string.button_cancel, new DismissDialogClickListener(this, alert));
				alert.show();
			} else if (responseMsg.equalsIgnoreCase("26926")) {
				Toast.makeText(ShareWeiboActivity.activeInstance,
						R.string.server_response_26926, Toast.LENGTH_SHORT).show();
				// Returning here has the same effect as break, since nothing follows the switch.
				return;
			} else {
				String noticeMessag = AppConfig.getServerResponseMessage(responseMsg);
				// The looked-up message is shown only when it is not null, not blank and not the
				// literal text null.
				if (noticeMessag != null && !"".equals(noticeMessag.trim()) && !"null".equalsIgnoreCase(noticeMessag)) {
					Toast.makeText(ShareWeiboActivity.activeInstance, noticeMessag,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		case 17: {
			this.activity.dismissProgressDialog();
			try {
				Object obj = msg.obj;
				if (obj != null) {
					XmlDocument reponseDocument = (XmlDocument) obj;
					Hashtable<String, String> userInfo = this.activity.parseUserInfo(reponseDocument);
					// 绑定平台列表，以分号分隔
					String bindWeiboList = "";
					if (userInfo.get("bindWeiboList") != null) {
						bindWeiboList = userInfo.get("bindWeiboList");
						Logger.debug("sn", "ShareWeiboActivity getUserInfo|bindWeiboList: " + bindWeiboList);
						String [] weiboList = bindWeiboList.split(";");
						// Every flag is cleared before the loop, so a platform absent from the
						// list ends up unbound; e.g. "2;5" sets the Sina and Renren flags, and ids
						// other than 1, 2, 3 and 5 are ignored.
						AppPreferences.setBindSinaWeibo(false);
						AppPreferences.setBindTencentWeibo(false);
						AppPreferences.clearBindKaixin();
						AppPreferences.setBindRenrenWeibo(false);
						for (String s : weiboList) {
							if("2".equals(s)) {
								AppPreferences.setBindSinaWeibo(true);
							} else if ("3".equals(s)) {
								AppPreferences.setBindTencentWeibo(true);
							} else if ("1".equals(s)) {
								AppPreferences.setBindShuoke();
							} else if ("5".equals(s)) {
								AppPreferences.setBindRenrenWeibo(true);
							}
						}
					} else {
						AppPreferences.setBindSinaWeibo(false);
						AppPreferences.setBindTencentWeibo(false);
						AppPreferences.clearBindKaixin();
						AppPreferences.setBindRenrenWeibo(false);
					}
					AppPreferences.setBindWeiboList(bindWeiboList);
					AppPreferences.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
	}
}
