/*
 * Radio program listener that stores each Radio passed to onProgramChanged in the activity's
 * radioInfo field, replacing the earlier value.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.fm.RadioProgramListener;

final class DaoCallback implements RadioProgramListener {
	final LocalMainActivity activity;

	DaoCallback(LocalMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgramChanged(Radio radio) {
		activity.radioInfo = radio;
	}
}
