/*
 * Runs the login-gated step of the account-binding screen. Without a network connection it shows a
 * long error toast. Otherwise it sends the screen's SMS verification-code request. If the login is
 * cancelled, it finishes the screen.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

final class BindAccountTask extends LoginRequiredAction {
	final BindAccountActivity activity;
	
	BindAccountTask(BindAccountActivity activity) { this.activity = activity; }
	
	@Override
	public final void execute() {
		// 网络连接不可用时Toast提示
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(activity.activity, activity.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
			return;
		}
		activity.sendRequest(activity.smsVerifyCodeAction);
	}
	
	@Override
	public final void onCancel() {
		if (activity.activity != null)
			activity.finish();
	}
}
