/*
 * Handles taps on the clear-all button of RadioProgramListView. It asks for a clear-all
 * confirmation only when RadioManager returns a non-null, non-empty radio list, so a tap with
 * nothing stored does nothing.
 */
package com.obletec.bplusc.reader.fm;

import android.view.View;

import com.obletec.bplusc.cache.RadioManager;
import com.obletec.bplusc.daoframework.Radio;

import java.util.List;

final class ClearAllClickListener implements View.OnClickListener {
	final RadioProgramListView owner;
	
	ClearAllClickListener(RadioProgramListView owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		List<Radio> radios = RadioManager.getInstance().getAllRadios();
		if (radios != null && radios.size() > 0) {
			owner.showDeleteConfirm(true);
		}
	}
}
