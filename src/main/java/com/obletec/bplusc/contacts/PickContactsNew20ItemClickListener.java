/*
 * Records the clicked row's text and position on the activity and enables confirm.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

final class PickContactsNew20ItemClickListener implements OnItemClickListener {
	private final PickContactsNew20 owner;
	
	PickContactsNew20ItemClickListener(PickContactsNew20 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The row view must be a TextView whose text is a String, or the casts throw; confirm and
		// the restore scan expect that text in "name:\nnumber" form.
		owner.selectedText = (String) ((TextView) view).getText();
		owner.selectedPosition = position;
		// Remember the clicked contact for the confirm button
		owner.selectedName = owner.selectedText;

		if(owner.confirmButton != null){
			owner.confirmButton.setEnabled(true);
			owner.updateButtons(owner.confirmButton);
		}
	}
}
