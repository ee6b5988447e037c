/*
 * A long press stores the item as the owner's selectedProgram and opens the single-item delete
 * confirmation. Returning true consumes the event, so no ordinary item click follows.
 */
package com.obletec.bplusc.reader.fm;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.daoframework.Radio;

final class ProgramItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final RadioProgramListView owner;
	ProgramItemLongClickListener(RadioProgramListView owner){
		this.owner = owner;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.selectedProgram = (Radio) parent.getItemAtPosition(position);
		owner.showDeleteConfirm(false);
		return true;
	}
}
