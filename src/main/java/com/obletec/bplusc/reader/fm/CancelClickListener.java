/*
 * Closes the confirmation dialog built by RadioProgramListView.showDeleteConfirm without deleting
 * anything; only the dialog given at construction is dismissed.
 */
package com.obletec.bplusc.reader.fm;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CancelClickListener implements View.OnClickListener {
	
	final RadioProgramListView owner;
	private final CustomAlertDialog dialog;
	
	CancelClickListener(RadioProgramListView owner, CustomAlertDialog dialog){
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
