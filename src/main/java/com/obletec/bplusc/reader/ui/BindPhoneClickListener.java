package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.BindAccountActivity;

/**
 * Opens the phone binding page, or tells the user that the phone cannot be
 * unbound.
 */
final class BindPhoneClickListener implements View.OnClickListener {

	/**
	 * Does nothing unless AppPreferences.isUserType() is true. An unbound account opens the
	 * binding page, and a bound one only gets a toast.
	 */
	@Override
	public final void onClick(View v) {
		if (AppPreferences.isUserType()) {
			if (!this.management.accountBound) {
				Intent bindPhoneIntent = new Intent(this.management,
						BindAccountActivity.class);
				// Reorder-to-front brings an existing binding activity forward instead of stacking
				// another copy.
				bindPhoneIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The result returns to UserInfoManagement with request code 5.
				management.startActivityForResult(bindPhoneIntent, 5);
			} else {
				Toast.makeText(
						this.management,
						this.management.getResources().getString(
								R.string.Guest_Can_Not_Unbind_Phone),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Instantiates a new bind phone click listener.
	 * 
	 * @param management
	 *            the management
	 */
	BindPhoneClickListener(final UserInfoManagement management) {
		this.management = management;
	}

	/** The management. */
	final UserInfoManagement management;
}
