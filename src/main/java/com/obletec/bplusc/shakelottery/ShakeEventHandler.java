/*
 * Handles a detected shake. It plays a sound when voiceOn is false and vibrates otherwise, then
 * starts the shake animation and stops listening to the sensor. It locks both images against
 * clicks and, after 3 seconds, sends message 0 to voiceHandler, which ends the locked period.
 */
package com.obletec.bplusc.shakelottery;

final class ShakeEventHandler implements ShakeListener {

	final ShakelotteryActivity activity;

	private ShakeEventHandler(ShakelotteryActivity activity) {
		this.activity = activity;
	}

	// Package-visible entry point to the private constructor.
	ShakeEventHandler(ShakelotteryActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onShake() {
		if (!activity.voiceOn) {
			activity.playVoice();
		} else {
			activity.vibrate();
		}
		activity.shakeAnimation();
		activity.shakeSensor.unregister();
		activity.abstractImage.setClickable(false);
		activity.voiceImage.setClickable(false);
		activity.locked = true;
		activity.voiceHandler.sendEmptyMessageDelayed(0, 3000);
	}
};
