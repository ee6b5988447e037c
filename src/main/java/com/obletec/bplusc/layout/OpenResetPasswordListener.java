package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.app.CMActivity;

final class OpenResetPasswordListener implements View.OnClickListener
{
	final LoginActivity loginActivity;

	OpenResetPasswordListener(LoginActivity activity) {
    super();
    loginActivity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Started from whatever activity is current, not from loginActivity.
		Intent intent = new Intent(CMActivity.getCurrentActivity(), SetNewPassword2Phonenumber.class);
		// The number typed on the login page is the one whose password is reset.
		intent.putExtra("PhoneNumber", loginActivity.usernameEdit.getText().toString().trim());
		CMActivity.getCurrentActivity().startActivity(intent);
	}
}
