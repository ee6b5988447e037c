/*
 * Stores the clicked row's text as the pick and as selectedName, keeps its position for restoring
 * once the search box is empty, and enables confirm.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

final class PickContactsNewItemClickListener implements OnItemClickListener {
	final PickContactsNew owner;
	
	PickContactsNewItemClickListener(PickContactsNew owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The casts require a TextView row whose text is a String.
		owner.selectedItem = (String) ((TextView) view).getText();
		//移动到被点击联系人以便于确定键使用
		owner.selectedPosition = position;
		owner.selectedName = owner.selectedItem;
		
		if(owner.confirmButton != null){
			owner.confirmButton.setEnabled(true);
		}
	}
}
