/*
 * Runs when the user confirms a deletion. It removes either every stored radio or only the owner's
 * selectedProgram, then reloads the owner's list and closes the dialog.
 */
package com.obletec.bplusc.reader.fm;

import android.view.View;

import com.obletec.bplusc.cache.RadioManager;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ConfirmDeleteClickListener implements View.OnClickListener {
	final RadioProgramListView owner;
	private final boolean clearAll;
	private final CustomAlertDialog dialog;
	
	ConfirmDeleteClickListener(RadioProgramListView owner, boolean clearAll, CustomAlertDialog dialog){
		this.owner = owner;
		this.clearAll = clearAll;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		RadioManager manager = RadioManager.getInstance();
		// clearAll is fixed from showDeleteConfirm's argument. The single-item path reads
		// selectedProgram, which the long-click listener sets before opening the dialog.
		if (clearAll) {
			manager.deleteAllRadios();
		} else {
			String contentId = owner.selectedProgram.getRadioId();
			manager.deleteRadioById(contentId);
		}
		owner.loadPrograms();
		dialog.dismiss();
	}
}
