/*
 * Forwards every click on the view it is attached to into ShakelotteryActivity.handleClick,
 * passing the activity it was built with.
 */
package com.obletec.bplusc.shakelottery;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {

	final ShakelotteryActivity activity;

	ActivityClickListener(ShakelotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ShakelotteryActivity.handleClick(activity);
	}
}
