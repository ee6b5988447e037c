/*
 * Click listener that flips the activity's voiceOn flag and swaps the voice image background to
 * match. It then stores the new value through AppPreferences and commits it right away.
 */
package com.obletec.bplusc.shakelottery;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class VoiceToggleListener implements View.OnClickListener {

	final ShakelotteryActivity activity;

	VoiceToggleListener(ShakelotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.voiceOn) {
			activity.voiceOn = false;
			activity.voiceImage.setBackgroundDrawable(ResourceHelper
					.getDrawable(R.drawable.voice_imagebg));
		} else {
			activity.voiceOn = true;
			activity.voiceImage.setBackgroundDrawable(ResourceHelper
					.getDrawable(R.drawable.close_voice));
		}
		// The value is stored after either branch, so the saved preference always equals the flag
		// just set.
		AppPreferences.setVoicePlay(activity.voiceOn);
		AppPreferences.commit();
	}
}
