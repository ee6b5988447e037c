/*
 * Send button handler. With no network it toasts the message for code -1. Otherwise the
 * authorizing flag turns a repeat tap into showing the progress dialog instead of a second
 * attempt. The first tap sets the flag, hides the soft keyboard and calls sendWeibo at once when
 * checkWeiboAuth returns true. The auth and share callbacks reset the flag to false.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

final class WeiboAuthClickListener implements View.OnClickListener {
	final ShareWeiboActivity activity;

	WeiboAuthClickListener(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 微博新浪登陆授权
		if (!NetState
				.getInstance().isConnected()) {
			Toast.makeText(
					activity,
					AppConfig.getServerResponseMessage("-1"),
					Toast.LENGTH_SHORT).show();
		} else {
			if (activity.authorizing) {
				activity.showProgressDialog();
			} else {
				activity.authorizing = true;
			    InputMethodManager imm =  (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			    imm.hideSoftInputFromInputMethod(activity.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				if (activity.checkWeiboAuth()) {
					Logger.info("dev.log", "weibo authoritied success!");
					activity.sendWeibo();
				}
			}
		}
	}
}
