/*
 * Runs once the post-shake delay is over. Whatever message arrives, it opens ResultDialog with the
 * activity's reward URL, then unlocks the activity by making both images clickable again and
 * clearing the locked flag.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ResultIntentHandler extends Handler {

	final ShakelotteryActivity activity;

	ResultIntentHandler(ShakelotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Intent rewardResult = new Intent(activity, ResultDialog.class);
		rewardResult.putExtra("URL", activity.rewardUrl);
		activity.startActivity(rewardResult);
		activity.abstractImage.setClickable(true);
		activity.voiceImage.setClickable(true);
		activity.locked = false;
	}
}
