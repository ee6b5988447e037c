/*
 * Click on the Weibo row of the user-info screen. Without a network connection it only toasts.
 * When weiboBound is set, it fills the shared dialogView with unbind text and shows bindDialog
 * with fresh confirm and cancel listeners. Otherwise it starts binding through
 * UserInfoManagement.startWeiboBind.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

/**
 * Asks to unbind Sina Weibo when bound, otherwise starts binding.
 */
final class UnbindSinaClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(View v) {
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(this.management,
					this.management.getResources().getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
			return;
		}
		
		
		// weiboBound is the activity flag that BindWeiboListener sets and UnbindWeiboListener
		// clears.
		if (this.management.weiboBound) {
			// 解绑新浪微博
			TextView titleView = (TextView) this.management.dialogView
					.findViewById(R.id.cm_dialog_title);
			titleView.setText(R.string.unbind_sina_title);

			TextView contentView = (TextView) this.management.dialogView
					.findViewById(R.id.wxpay_alertdialog_content);
			contentView.setText(R.string.be_sure_unbind);

			// Listeners are attached again on every click with this as owner. Confirm calls
			// unbindWeibo and dismisses, while cancel only dismisses.
			this.management.bindDialog.setConfirmButton("", new ConfirmUnbindListener(this))
				.setCancelButton("", new CancelUnbindListener(this));

			this.management.bindDialog.show();
			
		} else {
			UserInfoManagement.startWeiboBind(this.management);
		}
	}
	
	/**
	 * Creates a new UnbindSinaClickListener object.
	 * 
	 * @param management
	 *            the management
	 */
	UnbindSinaClickListener(final UserInfoManagement management) {
		this.management = management;
	}
	
	/** The management. */
	final UserInfoManagement management;

	
}
