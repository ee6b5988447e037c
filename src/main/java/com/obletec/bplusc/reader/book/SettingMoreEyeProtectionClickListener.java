/*
 * Toggles eye protection based on the stored preference rather than the checkbox state. It
 * switches the overlay through EyeProtectionManager, updates the checkbox, saves and commits the
 * new flag, and shows a short toast.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;

/**
 * 点击护眼模式调用的处理函数
 * 
 */
final class SettingMoreEyeProtectionClickListener implements View.OnClickListener {
	final ReaderSettingMoreActivity activity;

	SettingMoreEyeProtectionClickListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Each click flips whatever value is saved, so the checkbox is reset to match the new
		// preference whatever it showed before.
		if (AppPreferences.isEyeProtectionTheme()) {
			EyeProtectionManager.getInstance().applyByFlag();
			this.activity.eyeProtectCheckBox.setChecked(false);
			AppPreferences.setEyeProtectionTheme(false);
			AppPreferences.commit();
			Toast.makeText(this.activity.context, R.string.eye_protection_close, Toast.LENGTH_SHORT).show();
		} else {
			EyeProtectionManager.getInstance().showDimmed();
			this.activity.eyeProtectCheckBox.setChecked(true);
			AppPreferences.setEyeProtectionTheme(true);
			AppPreferences.commit();
			Toast.makeText(this.activity.context, R.string.eye_protection_open, Toast.LENGTH_SHORT).show();
		}

	}
}
