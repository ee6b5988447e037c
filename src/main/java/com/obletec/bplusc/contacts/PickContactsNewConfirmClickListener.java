/*
 * Confirm button handler: splits selectedItem at its first newline into name and number, then
 * returns them as PICKER_CONTACT_NAME and PICKER_CONTACT_NUMBER with RESULT_OK.
 */
package com.obletec.bplusc.contacts;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.taltato.prein.R;

final class PickContactsNewConfirmClickListener implements OnClickListener {
	final PickContactsNew owner;
	
	PickContactsNewConfirmClickListener(PickContactsNew owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		String name = "";
		String number = "";
		// The name ends one character before the newline, dropping the ":" of the ":\n" separator,
		// so "Ann:\n555" gives name "Ann" and number "555". With no newline, both stay empty and
		// the toast below fires.
		for (int i = 0; i < owner.selectedItem.length(); i++) {
			if (!(String.valueOf(owner.selectedItem.charAt(i)).equals("\n"))) {
				continue;
			} else {
				number = owner.selectedItem.substring(i + 1);
				name = owner.selectedItem.substring(0, i - 1);
				break;
			}
		}
		// An empty number shows a toast and the picker stays open.
		if (null != number && number.trim().equals("")) {
			Toast.makeText(owner, R.string.chosse_toast, Toast.LENGTH_SHORT).show();
			return;
		}
		owner.resultIntent = owner.getIntent();
		owner.resultIntent.putExtra("PICKER_CONTACT_NUMBER", number);
		owner.resultIntent.putExtra("PICKER_CONTACT_NAME", name);
		owner.setResult(Activity.RESULT_OK, owner.resultIntent);
		owner.finish();
	}
}
