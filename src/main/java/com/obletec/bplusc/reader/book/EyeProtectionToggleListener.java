/*
 * Toggles eye protection on click. The stored preference decides the direction: the overlay
 * manager is updated first, then the opposite flag is written, the switch icon is swapped, a short
 * toast is shown and a statistics event is logged.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.util.StatisticsHelper;

/*onclick listener for eye protection switch*/
final class EyeProtectionToggleListener implements View.OnClickListener {

	EyeProtectionToggleListener(ReaderLightSettingView lightSettingView) {
		this.lightSettingView = lightSettingView;
	}
	
	@Override
	public final void onClick(View v) {
		// A stored true means protection is currently on, so this branch turns it off and records
		// false.
		if(AppPreferences.isEyeProtectionTheme()) {
			EyeProtectionManager.getInstance().applyByFlag();
			AppPreferences.setEyeProtectionTheme(false);
			lightSettingView.eyeProtectionView.setBackgroundResource(R.drawable.eye_protection_close);
			Toast.makeText(lightSettingView.context, R.string.eye_protection_close, Toast.LENGTH_SHORT).show();
			StatisticsHelper.onEvent(lightSettingView.context, "bookReaderPage_brightness_closeEyeProtection");
		} else {
			// The dimmed overlay is shown before the flag is set to true, so the overlay change
			// precedes the stored state.
			EyeProtectionManager.getInstance().showDimmed();
			AppPreferences.setEyeProtectionTheme(true);
			lightSettingView.eyeProtectionView.setBackgroundResource(R.drawable.eye_protection_open);
			Toast.makeText(lightSettingView.context, R.string.eye_protection_open, Toast.LENGTH_SHORT).show();
			StatisticsHelper.onEvent(lightSettingView.context, "bookReaderPage_brightness_startEyeProtection");
		}
	}
	
	/*
	 * Local members.
	 */
	final ReaderLightSettingView lightSettingView;
}
