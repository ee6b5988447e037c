/*
 * Receives the code posted by PickContactsNew20.run: 0 shows or hides the empty view and rebuilds
 * the list, and -1 shows the insufficient-permissions toast.
 */
package com.obletec.bplusc.contacts;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

final class PickContactsNew20Handler extends Handler {

	private final PickContactsNew20 owner;

	PickContactsNew20Handler(PickContactsNew20 owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case 0:
			// The activity may be destroyed by now; onDestroy nulls searchBox and closes the
			// cursor.
			if (owner.cursor == null || owner.searchBox == null) {
				break;
			}
			if (owner.cursor.getCount() == 0) {
				owner.emptyView.setVisibility(TextView.VISIBLE);
			} else {
				owner.emptyView.setVisibility(TextView.GONE);
			}
			owner.initSlidingView();
			break;
		case -1:
			
			Toast.makeText(
					owner.getApplicationContext(),
					owner.getApplicationContext()
							.getResources()
							.getString(
									R.string.contact_insufficient_permissions),
					Toast.LENGTH_LONG).show();
			break;
		}

		// The loading dialog is dismissed for every message, whatever its code.
		if (null != owner.loadingDialog && owner.loadingDialog.isShowing()) {
			owner.loadingDialog.dismiss();
		}
		// arg1 is 0 here because run posts with sendEmptyMessage.
		Logger.info("PickContactsNew20", "msg.arg1=" + msg.arg1);
	}

}
