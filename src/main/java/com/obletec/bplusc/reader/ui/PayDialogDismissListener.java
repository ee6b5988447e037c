/*
 * Closes the pay account screen's unbind dialog. The null check makes a click harmless while no
 * unbind dialog has been created.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class PayDialogDismissListener implements View.OnClickListener{

	@Override
	public final void onClick(final View v){
		if (activity.unbindDialog != null)
			activity.unbindDialog.dismiss();
		
	}
	
	
	PayDialogDismissListener(final PayAccountManagerActivity activity) {
		this.activity = activity;
	}
	
	final PayAccountManagerActivity activity;
}
