package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.SetNewPassword2Phonenumber;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;

/**
 * Opens the page for changing the password.
 */
final class ModifyPasswordClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Offline devices and email accounts both return here, before any activity starts.
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(this.management, R.string.login_network_error_hint,
					Toast.LENGTH_LONG).show();
			return;
		}

		// 如果是邮箱帐号，不支持修改密码
		if (UserInfoManagement.isEmailAccount()) {
			Toast.makeText(this.management,
					R.string.account_name_not_support_mail_address_modify,
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent modifyIntent;
		// With accountEnabled, the phone-number page opens with the account name as "PhoneNumber".
		// Otherwise the WLAN password page opens with the account name as "name".
		if (this.management.accountEnabled) {
			modifyIntent = new Intent(this.management, SetNewPassword2Phonenumber.class);
			modifyIntent.putExtra("PhoneNumber", LoginModel.getAccountName());
		} else {
			modifyIntent = new Intent(this.management,
					WlanModifyPassword.class);
			modifyIntent.putExtra("name", LoginModel.getAccountName());
		}

		this.management.startActivity(modifyIntent);
	}

	/**
	 * Instantiates a new modify password click listener.
	 * 
	 * @param management
	 *            the management
	 */
	ModifyPasswordClickListener(final UserInfoManagement management) {
		this.management = management;
	}

	/** The management. */
	final UserInfoManagement management;

}
