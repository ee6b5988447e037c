/*
 * Receives the outcome of the Weibo share request. Both paths close the progress dialog, clear
 * authorizing, and recycle and null the share bitmap if it is still live, so it is not recycled
 * twice. Failure toasts, reports "0" to the web page when fromIntent is set, and keeps the
 * activity open. Success marks the activity edited, shows a dialog or toast, sends feedback,
 * reports "4" and finishes.
 */
package com.obletec.bplusc.reader.ui;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;

final class WeiboShareCallback implements com.sina.weibo.sdk.net.RequestListener {
	final ShareWeiboActivity activity;

	WeiboShareCallback(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception) {
		this.activity.dismissProgressDialog();
		activity.authorizing = false;
		Toast.makeText(ShareWeiboActivity.activeInstance,
				ShareWeiboActivity.activeInstance.getResources().getString(
						R.string.wx_share_fail), Toast.LENGTH_SHORT)
				.show();

		if (CommonWebPage.getInstance() != null && this.activity.fromIntent) {
			CommonWebPage.getInstance().notifyShareResult("0");
			Logger.info("ShareResult", "SMS share failed -- onWeiboException!");
		}

		Logger.info("ShareWeiboActivity", "from weiboException");
		exception.printStackTrace();
		Logger.info("ShareWeiboActivity", "weiboException: " + exception.toString());
		if (activity.shareBitmap != null && activity.shareBitmap.isRecycled() == false) {
			activity.shareBitmap.recycle();
			activity.shareBitmap = null;
		}
	}

	@Override
	public final void onComplete(String response) {
		this.activity.dismissProgressDialog();
		this.activity.edited = true;
		activity.authorizing = false;
		if (activity.shareBitmap != null && activity.shareBitmap.isRecycled() == false) {
			activity.shareBitmap.recycle();
			activity.shareBitmap = null;
 		}
		// shareObj "9" gets ShareSuccessDialog instead of the success toast.
		if ("9".equals(activity.shareObj)) {
			ShareSuccessDialog.launch(ShareWeiboActivity.activeInstance);
		} else {
			Toast.makeText(ShareWeiboActivity.activeInstance,
					ShareWeiboActivity.activeInstance.getResources().getString(
							R.string.wx_share_success), Toast.LENGTH_SHORT)
					.show();
		}
		this.activity.sendShareFeedback();
		if (CommonWebPage.getInstance() != null && this.activity.fromIntent) {
			CommonWebPage.getInstance().notifyShareResult("4");
			Logger.info("ShareResult", "ShareWeibo share success!");
		}
		// Finishes through the static activeInstance rather than the held activity.
		ShareWeiboActivity.activeInstance.finish();
	}
}
