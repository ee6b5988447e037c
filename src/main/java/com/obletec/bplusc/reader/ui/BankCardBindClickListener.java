package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.StringUtils;

final class BankCardBindClickListener implements View.OnClickListener{
	
	
	@Override
	public final void onClick(final View v){
		// Login is checked before the network, so a logged-out user goes to login even when
		// offline.
		if (!LoginModel.hasUserPermission()) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			return;
		}
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(activity.context,
					R.string.network_error_hint, Toast.LENGTH_LONG).show();
			return;
		}
		// With a bindURL, the card status is queried again (under the loading indicator) by a
		// fresh task tagged "bindBankCardLayoutListener", and the bind page opens once it is in.
		// Otherwise the bind page opens directly.
		if (StringUtils.isNotEmpty(activity.bindURL)) {
			activity.pendingBind = true;
			activity.bindBankTask = null;
			activity.startBindBankTask("bindBankCardLayoutListener");
		} else {
			activity.openBindBankPage();
		}
	}
	
	
	BankCardBindClickListener(final PayAccountManagerActivity activity) {
		this.activity = activity;
	}
	
	final PayAccountManagerActivity activity;
}
